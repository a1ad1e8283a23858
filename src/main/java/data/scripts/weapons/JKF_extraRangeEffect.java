/*
 * Gives chosen weapons a flat range bonus. Any weapon using this effect makes sure its ship
 * carries a JKF_extraRangeLis. That listener then adds the bonus stored under the weapon's spec id
 * to every weapon on the ship, or 0 for ids not in the map, and leaves percent and multiplier
 * range unchanged.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;

import java.util.HashMap;
import java.util.Map;

public class JKF_extraRangeEffect implements EveryFrameWeaponEffectPlugin{
    /**
     * Keys are weapon spec ids compared as exact, case-sensitive strings. The map is static, so an
     * entry put here applies to every ship's listener.
     */
    public static Map<String,Float> flatRangeBonus  = new HashMap<>();
    
    static{
        flatRangeBonus.put("jkf_highlance", 200f);
        flatRangeBonus.put("JKF_lighting_bot", 300f);
    }
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
    advanceStatic(weapon);
    }
    
    public static void advanceStatic(WeaponAPI weapon) {
        if (weapon != null) {
            if (weapon.getShip() != null) {
                // Checking first keeps one listener per ship, even though several weapons on it
                // call this every frame.
                if (!weapon.getShip().hasListenerOfClass(JKF_extraRangeLis.class)) {
                    weapon.getShip().addListener(new JKF_extraRangeLis());
                }
            }
        }
    }
    
    public static class JKF_extraRangeLis implements WeaponRangeModifier{
        @Override
        public float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
            return 0.0f;
        }

        @Override
        public float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
            return 1f;
        }

        @Override
        public float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
            // A weapon with no spec or id gets no bonus rather than failing.
            if(weapon!=null&&weapon.getSpec()!=null){
                String id = weapon.getSpec().getWeaponId();
                if(id!=null&&flatRangeBonus.containsKey(id)){
                    return flatRangeBonus.get(id);
                }
            }
            return 0.0f;
        }
    }
}
