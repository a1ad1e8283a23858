// Stand-in for the MagicLib mod: lens flare rendering (logged, not drawn).
package data.scripts.util;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import host.Stand;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

/**
 * This stub only logs each flare, whereas MagicLib draws it in combat; the engine, origin and
 * colour arguments go unused.
 */
public class MagicLensFlare {
    public static void createSharpFlare(CombatEngineAPI engine, ShipAPI origin, Vector2f point, float thickness,
            float length, float angle, Color fringeColor, Color coreColor) {
        Stand.log("MagicLensFlare.createSharpFlare(" + point + ", " + thickness + ", " + length + ", " + angle + ")");
    }

    public static void createSmoothFlare(CombatEngineAPI engine, ShipAPI origin, Vector2f point, float thickness,
            float length, float angle, Color fringeColor, Color coreColor) {
        Stand.log("MagicLensFlare.createSmoothFlare(" + point + ", " + thickness + ", " + length + ", " + angle + ")");
    }
}
