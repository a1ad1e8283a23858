/*
 * Sweeps the two barrels of a firing beam weapon in mirror image. Each frame it turns the time
 * spent firing, as a share of charge-up plus burst duration, into an angle between -10 and +10
 * degrees. It writes that angle to offset 0 and its negative to offset 1 of the hardpoint, turret
 * and hidden lists. The spec is cloned once before the first edit.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public class JKF_cutlaser implements EveryFrameWeaponEffectPlugin {

    public static final float MAX_OFFSET = 10;

    private float timer = 0f;

    private boolean runOnce = false;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {

        if (engine.isPaused()) {
            return;
        }
        if (!runOnce) {
            runOnce = true;
            weapon.ensureClonedSpec();
        }
        float total_time = weapon.getSpec().getBeamChargeupTime() + weapon.getSpec().getBurstDuration();
        float progress = Math.min(timer / total_time, 1f);
        // Maps progress linearly: 0 gives -10, 0.5 gives 0, 1 gives +10, so the barrels cross at
        // mid-burst.
        float ang = -MAX_OFFSET + MAX_OFFSET * progress * 2f;
        weapon.getSpec().getHardpointAngleOffsets().set(0, ang);
        weapon.getSpec().getHardpointAngleOffsets().set(1, -ang);
        weapon.getSpec().getTurretAngleOffsets().set(0, ang);
        weapon.getSpec().getTurretAngleOffsets().set(1, -ang);
        weapon.getSpec().getHiddenAngleOffsets().set(0, ang);
        weapon.getSpec().getHiddenAngleOffsets().set(1, -ang);
        // The timer is updated after the offsets are written, so each frame shows the previous
        // frame's time. Any non-firing frame resets it, which snaps the barrels back to -10 and
        // +10.
        if (weapon.isFiring()) {
            timer += amount;
        } else {
            timer = 0f;
        }
    }
}
