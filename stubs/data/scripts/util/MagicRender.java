// Stand-in for the MagicLib mod: sprite rendering (nothing is drawn here).
package data.scripts.util;

import org.lwjgl.util.vector.Vector2f;

public class MagicRender {
    /** Whether a point is near enough to the screen to be worth drawing; with no screen, always. */
    public static boolean screenCheck(float distance, Vector2f point) {
        return true;
    }
}
