// Stand-in for the game host's industry loading: which class serves an industry id.
package host;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Industries {
    /** Plugin class by industry id, as data/campaign/industries.csv names them. */
    static Map<String, String> plugins;

    /**
     * An industry of the market: the class the data names for the id, or else a generic stand-in
     * backed by a plain base industry (supply, demand, items, cores). It is applied once made.
     */
    public static Industry create(String id, MarketAPI market) {
        BaseIndustry base = make(id, market);
        base.apply();
        return plugins().containsKey(id) ? base : Stand.in(Industry.class, base);
    }

    /** The industry the data names for the id (a plain base industry for none), not yet applied. */
    public static BaseIndustry make(String id, MarketAPI market) {
        String cls = plugins().get(id);
        BaseIndustry base;
        try {
            base = cls == null ? new BaseIndustry() : (BaseIndustry) Class.forName(cls).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("industry " + id + ": " + e);
        }
        base.init(id, market);
        return base;
    }

    /** The base industry behind an industry (itself when it is one). */
    public static BaseIndustry base(Industry ind) {
        return Stand.backing(ind);
    }

    static Map<String, String> plugins() {
        if (plugins == null) plugins = csv("data/campaign/industries.csv", "id", "plugin");
        return plugins;
    }

    /** Two columns of a csv file with a header line, by value of the first; blank keys skipped. */
    static Map<String, String> csv(String file, String key, String value) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        try {
            List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
            List<String> head = java.util.Arrays.asList(lines.get(0).split(",", -1));
            int k = head.indexOf(key), v = head.indexOf(value);
            for (String line : lines.subList(1, lines.size())) {
                String[] cells = line.split(",", -1);
                if (cells.length > Math.max(k, v) && !cells[k].trim().isEmpty()) result.put(cells[k].trim(), cells[v].trim());
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException("cannot read " + file + ": " + e);
        }
        return result;
    }
}
