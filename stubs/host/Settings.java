// Stand-in for the game host's settings: enabled mods, sprites (blank placeholders), specs by id.
package host;

import com.fs.starfarer.api.ModManagerAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import java.util.Set;

public class Settings {
    public final Set<String> mods;
    public final ModManagerAPI modManager = Stand.in(ModManagerAPI.class, this);

    public Settings(Set<String> mods) {
        this.mods = mods;
    }

    public ModManagerAPI getModManager() {
        return modManager;
    }

    public boolean isModEnabled(String id) {
        return mods.contains(id);
    }

    /**
     * Builds the path from the category and the id alone; the game looks the name up in its
     * settings' graphics entries instead.
     */
    public String getSpriteName(String category, String id) {
        return "graphics/" + category + "/" + id + ".png";
    }

    public SpriteAPI getSprite(String category, String id) {
        return getSprite(getSpriteName(category, id));
    }

    public com.fs.starfarer.api.combat.ShipVariantAPI getVariant(String id) {
        return Combat.variant(id);
    }

    public SpriteAPI getSprite(String file) {
        SpriteAPI s = Stand.in(SpriteAPI.class);
        Stand.set(s, "file", file);
        return s;
    }

    public java.util.List<com.fs.starfarer.api.combat.ShipHullSpecAPI> getAllShipHullSpecs() {
        return new java.util.ArrayList<com.fs.starfarer.api.combat.ShipHullSpecAPI>(Economy.hulls().values());
    }

    /** The spec of a hull in data/hulls, else a stand-in kept for the id. */
    public com.fs.starfarer.api.combat.ShipHullSpecAPI getHullSpec(String id) {
        com.fs.starfarer.api.combat.ShipHullSpecAPI s = Economy.hulls().get(id);
        if (s == null && (s = otherHulls.get(id)) == null) {
            otherHulls.put(id, s = Stand.in(com.fs.starfarer.api.combat.ShipHullSpecAPI.class));
            Stand.set(s, "hullId", id);
        }
        return s;
    }

    private final java.util.Map<String, com.fs.starfarer.api.combat.ShipHullSpecAPI> otherHulls = new java.util.HashMap<String, com.fs.starfarer.api.combat.ShipHullSpecAPI>();

    public java.util.Map<String, java.util.List<String>> getHullIdToVariantListMap() {
        Economy.hulls();
        return Economy.VARIANTS;
    }

    /** The game's plugins by id: the officer level-up plugin (no XP table: level XP reads 0). */
    public Object getPlugin(String id) {
        return "officerLevelUp".equals(id) ? Stand.in(com.fs.starfarer.api.plugins.OfficerLevelupPlugin.class) : null;
    }
}
