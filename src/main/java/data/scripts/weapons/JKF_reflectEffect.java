/*
 * Splits a beam's first qualifying hit on a ship into two weaker fake beams. A hit qualifies at
 * full brightness with positive damage. The branches start 30 units out from the hit point along
 * the line from the target's centre, and each leans 60 to 90 degrees to one side of that line.
 * They get 80% of the damage, half the flux component, a quarter of the width and glow radius, and
 * the weapon's full range.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicFakeBeam;

/*
直线激光反射激光
*/
public class JKF_reflectEffect implements BeamEffectPlugin {

    /**
     * When true and the beam has a source, a branch spawns only if it points within 90 degrees of
     * the source-to-target direction, so it carries on past the target instead of back at the
     * shooter.
     */
    private static boolean NEED_FACE_ENEMY = true;
    private static final float OFFSET = 30;
    private static final float DAMAGE_MULT = .8f;
    private static final float EMP_MULT = .5f;
    private static final float WIDTH_MULT = .25f;
    private static final float RANGE_MULT = 1f;
    private static final float REFLECT_ARC = 30f;

    /**
     * Once set, advance does nothing more for this plugin instance, so at most one pair of
     * branches is spawned.
     */
    private boolean done = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {

        if (!done) {
            if ((beam.getDamageTarget() instanceof ShipAPI)) {
                if (beam.getBrightness() >= 1f) {
                    if (beam.getDamage().getDamage() > 0f) {
                        ShipAPI target = (ShipAPI) beam.getDamageTarget();
                        // For a target at (0,0) hit at (100,0), ang is 0 and loc becomes (130,0).
                        float ang = Misc.getAngleInDegreesStrict(target.getLocation(), beam.getTo());
                        Vector2f loc = new Vector2f(
                                beam.getTo().getX() + OFFSET * (float) Math.cos(ang / Misc.DEG_PER_RAD),
                                beam.getTo().getY() + OFFSET * (float) Math.sin(ang / Misc.DEG_PER_RAD));
                        boolean checkFacing = NEED_FACE_ENEMY && beam.getSource() != null;
                        float facingEnemyAngle = 0f;
                        if (checkFacing) {
                            facingEnemyAngle = Misc.getAngleInDegreesStrict(beam.getSource().getLocation(),
                                    target.getLocation());
                        }
                        // Math.random lies in [0,1), so ang1 is in [ang+60, ang+90). With a source
                        // at (-500,0), the facing angle is 0 and ang1 = 75 passes the 180-degree
                        // arc test. ang2 = -75 passes the same way.
                        float ang1 = ang + (60f + REFLECT_ARC * (float) Math.random());
                        if (!checkFacing || Misc.isInArc(facingEnemyAngle, 180f, ang1)) {
                            MagicFakeBeam.spawnFakeBeam(engine, loc, beam.getWeapon().getRange() * RANGE_MULT, ang1,
                                    beam.getWidth() * WIDTH_MULT, .2f, .1f, beam.getHitGlowRadius() * WIDTH_MULT,
                                    new Color(255, 255, 255, 255), new Color(255, 180, 180, 255),
                                    beam.getDamage().getDamage() * DAMAGE_MULT, beam.getDamage().getType(),
                                    beam.getDamage().getFluxComponent() * EMP_MULT, beam.getSource());
                        }

                        float ang2 = ang - (60f + REFLECT_ARC * (float) Math.random());
                        if (!checkFacing || Misc.isInArc(facingEnemyAngle, 180f, ang2)) {
                            MagicFakeBeam.spawnFakeBeam(engine, loc, beam.getWeapon().getRange() * RANGE_MULT, ang2,
                                    beam.getWidth() * WIDTH_MULT, .2f, .1f, beam.getHitGlowRadius() * WIDTH_MULT,
                                    new Color(255, 255, 255, 255), new Color(255, 180, 180, 255),
                                    beam.getDamage().getDamage() * DAMAGE_MULT, beam.getDamage().getType(),
                                    beam.getDamage().getFluxComponent() * EMP_MULT, beam.getSource());
                        }
                        // Set even when the facing check skipped both branches, so that hit still
                        // uses up the effect.
                        done = true;
                    }
                }
            }
        }
    }
}
