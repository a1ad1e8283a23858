/*
 * Weapon effect that holds the weapon's animation paused and sets its frame each frame from the
 * current charge level.
 */
package data.scripts.combat;

import com.fs.starfarer.api.AnimationAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public class testEffect implements EveryFrameWeaponEffectPlugin{
    private AnimationAPI animation = null;
 
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (weapon != null && weapon.getAnimation() != null) {
            // This runs only on the first frame the weapon has an animation, so pause and the
            // reset to frame 0 happen once.
            if (animation == null) {
                animation = weapon.getAnimation();
                animation.pause();
                animation.setFrame(0);
            }
 
            int pictureNum = 6;
            float chargeLevel = weapon.getChargeLevel();
            // Six frames give indices 0 to 5: a charge of 0.3 gives (int)(5*0.3) = 1 and a charge
            // of 1.0 gives 5, with min keeping the index at most 5.
            int closure =(int)((pictureNum-1)*chargeLevel);
            closure = Math.min(closure,pictureNum-1);
            animation.setFrame(closure);
        }
    }
}
