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

    public String getSpriteName(String category, String id) {
        return "graphics/" + category + "/" + id + ".png";
    }

    public SpriteAPI getSprite(String category, String id) {
        return getSprite(getSpriteName(category, id));
    }

    public SpriteAPI getSprite(String file) {
        SpriteAPI s = Stand.in(SpriteAPI.class);
        Stand.set(s, "file", file);
        return s;
    }
}
