/*
 * Adds an EMP arc and a ring of visual arcs when a projectile hits a ship. A hull hit always arcs,
 * while a shield hit arcs only on a roll whose chance grows with the target's hard flux. The ring
 * is drawn whether or not the arc happened.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class JKF_MissileEmpEffect implements OnHitEffectPlugin {

    @Override
    public void onHit(DamagingProjectileAPI projectile,
                      CombatEntityAPI target,
                      Vector2f point, boolean shieldHit,
                      ApplyDamageResultAPI damageResult,
                      CombatEngineAPI engine) {

        if (!(target instanceof ShipAPI)) return;

        //シールドを貫通できるかどうか判定
        ShipAPI ship = (ShipAPI) target;
        // Example: 0.6 hard flux with a multiplier of 1 gives 0.5. At 0.1 hard flux or less the
        // chance is not above 0, so a shield hit never arcs.
        float pierceChance = ((ShipAPI) target).getHardFluxLevel() - 0.1f;
        pierceChance *= ship.getMutableStats().getDynamic().getValue("shield_pierced_mult");

        boolean piercedShield = shieldHit && (float) Math.random() < pierceChance;

        //シールドを貫通できるか、シールドに当たってない場合
        if (!shieldHit || piercedShield) {
            float emp = projectile.getEmpAmount();
            float dam = 0;
            // The arc deals no damage and carries the projectile's EMP amount. It uses the target
            // as both entity arguments and goes through the shield-piercing spawn call.
            engine.spawnEmpArcPierceShields(projectile.getSource(), point, target, target,
                    DamageType.ENERGY, //damage type
                    dam, //damage
                    emp, //emp
                    100000f, //max range
                    "tachyon_lance_emp_impact",
                    20f, // thickness
                    new Color(100, 125, 114, 255),
                    new Color(255, 255, 255, 255)
            );
        }


        //EMPエフェクト
        if (target != null) {
            Color color = new Color(41, 176, 255, 255);
            Color core = new Color(219, 94, 255, 205);
            spawn_circular_emp_effect(point, 100, color, core, 8);
        }
    }

    private void spawn_circular_emp_effect(Vector2f location, float r, Color color, Color core, int num) {

        CombatEngineAPI engine = Global.getCombatEngine();
        // Each step is 6.283/num radians, 45 degrees for 8, from a random start. Arc i joins
        // circle point i to point i+1, so num chords outline a polygon of radius r around the
        // impact.
        float arc = 6.283f / num;
        float zeroang = (float)(Math.random() * 6.283f);
        for(int i=0;i<num;i++) {

            Vector2f from = new Vector2f();
            Vector2f to   = new Vector2f();

            from.setX( r * (float) Math.cos(zeroang+ i * arc));
            from.setY(r * (float) Math.sin(zeroang+ i * arc));

            to.setX(r * (float) Math.cos(zeroang+ (i + 1) * arc));
            to.setY(r * (float) Math.sin(zeroang+ (i + 1) * arc));

            engine.spawnEmpArcVisual(
                    Vector2f.add(location, from, new Vector2f()),
                    null,
                    Vector2f.add(location, to, new Vector2f()),
                    null, 20,
                    color, core
            );
        }
    }
}
