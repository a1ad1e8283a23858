// Stand-in for the LunaLib mod: a mod's settings, read from its data/config/LunaSettings.csv.
package lunalib.lunaSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunaSettings {
    /** Values set by the player (the host), by "modId.fieldID"; they win over the file's defaults. */
    public static final Map<String, String> OVERRIDES = new HashMap<String, String>();
    /** The settings file, relative to the working directory. */
    public static String FILE = "data/config/LunaSettings.csv";

    /** The setting as a Boolean, or null when the mod has no such setting. */
    public static Boolean getBoolean(String modId, String fieldId) {
        String v = getValue(modId, fieldId);
        return v == null ? null : Boolean.valueOf(v.trim());
    }

    /** The override, else the defaultValue of the fieldID's row in the file, else null. */
    public static String getValue(String modId, String fieldId) {
        String key = modId + "." + fieldId;
        if (OVERRIDES.containsKey(key)) return OVERRIDES.get(key);
        Path path = Paths.get(FILE);
        if (!Files.exists(path)) return null;
        List<String> lines;
        try {
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        int idCol = -1;
        int valueCol = -1;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            List<String> cells = split(line);
            if (idCol < 0) {
                idCol = cells.indexOf("fieldID");
                valueCol = cells.indexOf("defaultValue");
                if (idCol < 0 || valueCol < 0) return null;
                continue;
            }
            if (cells.size() > Math.max(idCol, valueCol) && fieldId.equals(cells.get(idCol))) return cells.get(valueCol);
        }
        return null;
    }

    /** One CSV line into cells; quotes may hold commas, and "" is a quote. */
    static List<String> split(String line) {
        List<String> cells = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    b.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    b.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                cells.add(b.toString().trim());
                b.setLength(0);
            } else {
                b.append(c);
            }
        }
        cells.add(b.toString().trim());
        return cells;
    }
}
