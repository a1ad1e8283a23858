// Stand-in for the game host's screens: prints what the mod made, as the player would see it.
package host;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;

import com.fs.starfarer.api.characters.FullName;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

public class Report {
    public static void world(PrintStream out) {
        Campaign.Sector s = Stand.backing(Game.sector);
        for (StarSystemAPI sys : s.systems) {
            out.println("system " + sys.getName());
            entities(out, sys);
        }
        entities(out, s.hyperspace);
        out.println(Economy.nebula());
    }

    private static void entities(PrintStream out, LocationAPI loc) {
        for (SectorEntityToken e : ((Campaign.Location) Stand.backing(loc)).entities) {
            Stand st = Stand.of(e);
            String kind = e instanceof CampaignFleetAPI ? "fleet" : st.type.getSimpleName().replace("API", "").toLowerCase();
            Object type = st.props.containsKey("typeId") ? st.props.get("typeId") : st.props.get("customEntityType");
            out.println("  " + kind + " " + e.getId() + " \"" + st.props.get("name") + "\"" + (type != null ? " " + type : "")
                    + (e instanceof CampaignFleetAPI ? " " + fleet((CampaignFleetAPI) e) : ""));
            MarketAPI m = (MarketAPI) st.props.get("market");
            if (m != null) out.println("    " + market(m));
        }
    }

    public static String fleet(CampaignFleetAPI f) {
        Map<String, Object> p = Stand.of(f).props;
        Object c = p.get("commander");
        Map<String, Object> cp = c == null ? new HashMap<String, Object>() : Stand.of(c).props;
        FullName n = (FullName) cp.get("name");
        SectorEntityToken target = (SectorEntityToken) p.get("assignmentTarget");
        return "faction " + p.get("faction") + " flagship " + p.get("flagshipVariant") + " ships " + p.get("memberVariants")
                + " captain " + (n == null ? "-" : n.getFirst() + " " + n.getLast()) + (cp.get("aICoreId") != null ? " (" + cp.get("aICoreId") + ")" : "")
                + " " + p.get("assignment") + (target != null ? " " + target.getId() : "");
    }

    public static String market(MarketAPI m) {
        Campaign.Market b = Stand.backing(m);
        List<String> inds = new ArrayList<String>();
        for (Industry i : b.industries) inds.add(industry(i));
        return "market " + m.getName() + " faction " + m.getFactionId() + " size " + m.getSize() + " free port " + Stand.get(m, "freePort")
                + "\n      conditions " + b.conditions + "\n      submarkets " + b.submarkets + "\n      industries " + inds;
    }

    public static String industry(Industry i) {
        SpecialItemData item = i.getSpecialItem();
        String core = i.getAICoreId();
        return i.getId() + (core != null && !core.isEmpty() ? " [" + core + "]" : "") + (item != null && item.getId() != null ? " {" + item.getId() + "}" : "");
    }

    public static void registered(PrintStream out) {
        Campaign.Sector s = Stand.backing(Game.sector);
        out.println("item effects " + ItemEffectsRepo.ITEM_EFFECTS.keySet());
        out.println("campaign plugins " + names(s.plugins));
        out.println("bar event creators " + names(BarEventManager.getInstance().getCreators()));
        out.println("scripts " + names(s.scripts));
    }

    static List<String> names(List<?> objects) {
        List<String> r = new ArrayList<String>();
        for (Object o : objects) r.add(o.getClass().getSimpleName());
        return r;
    }
}
