// Stand-in for the LazyLib mod: maths helpers (angles in degrees).
package org.lazywizard.lazylib;

import java.util.Random;
import org.lwjgl.util.vector.Vector2f;

public class MathUtils {
    private static final Random RNG = new Random();

    /** A random float in [min, max). */
    public static float getRandomNumberInRange(float min, float max) {
        return min + RNG.nextFloat() * (max - min);
    }

    /** A random int in [min, max], both ends included. */
    public static int getRandomNumberInRange(int min, int max) {
        // Reversed bounds give min here; LazyLib still draws between them.
        if (max < min) return min;
        return min + RNG.nextInt(max - min + 1);
    }

    /** The point at the given angle (degrees) and distance from center (the origin when null). */
    public static Vector2f getPointOnCircumference(Vector2f center, float radius, float angle) {
        double rad = Math.toRadians(angle);
        float x = (float) (Math.cos(rad) * radius);
        float y = (float) (Math.sin(rad) * radius);
        if (center != null) {
            x += center.x;
            y += center.y;
        }
        return new Vector2f(x, y);
    }

    /** A point at a random angle on the circle of the given radius around center (the origin when null). */
    public static Vector2f getRandomPointOnCircumference(Vector2f center, float radius) {
        return getPointOnCircumference(center, radius, RNG.nextFloat() * 360f);
    }
}
