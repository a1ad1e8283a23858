// Stand-in for the MagicLib mod: instant beam effects that damage the first ship on their line.
package org.magiclib.util;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import host.Stand;
import host.Weapons;
import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class MagicFakeBeam {
    /**
     * A beam from a point along an angle (degrees) up to range: the closest live ship other than the source
     * whose collision circle the line crosses takes the damage at the entry point. Nothing is drawn.
     */
    public static void spawnFakeBeam(CombatEngineAPI engine, Vector2f from, float range, float angle, float width,
            float full, float fading, float impactSize, Color core, Color fringe, float normalDamage,
            DamageType type, float emp, ShipAPI source) {
        // Width, timings, impact size and colors go unused here; MagicLib draws the beam with
        // them.
        double rad = Math.toRadians(angle);
        float dx = (float) Math.cos(rad);
        float dy = (float) Math.sin(rad);
        ShipAPI hit = null;
        float best = range;
        for (ShipAPI s : engine.getShips()) {
            if (s == source || s.isHulk() || s.getLocation() == null) continue;
            float t = Weapons.entry(from, dx, dy, s.getLocation(), s.getCollisionRadius());
            if (t >= 0f && t <= best) {
                best = t;
                hit = s;
            }
        }
        Vector2f end = new Vector2f(from.x + dx * best, from.y + dy * best);
        Stand.log("MagicFakeBeam.spawnFakeBeam(" + from + " -> " + end + ", " + normalDamage + " " + type + ")");
        if (hit != null) engine.applyDamage(hit, end, normalDamage, type, emp, false, true, source);
    }
}
