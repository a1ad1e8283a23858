// Stand-in for the LazyLib mod: vector helpers (angles in degrees).
package org.lazywizard.lazylib;

import org.lwjgl.util.vector.Vector2f;

public class VectorUtils {
    /** The direction of a vector in degrees, in [0, 360). */
    public static float getFacing(Vector2f vector) {
        float a = (float) Math.toDegrees(Math.atan2(vector.y, vector.x));
        return a < 0f ? a + 360f : a;
    }

    /** Rotates a vector by angle degrees into dest (a new vector when null), and returns dest. */
    public static Vector2f rotate(Vector2f toRotate, float angle, Vector2f dest) {
        if (dest == null) dest = new Vector2f();
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float x = toRotate.x * cos - toRotate.y * sin;
        float y = toRotate.x * sin + toRotate.y * cos;
        dest.set(x, y);
        return dest;
    }
}
