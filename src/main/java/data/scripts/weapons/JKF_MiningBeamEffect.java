/*
 * While the weapon's first beam is hitting a hulk, a ship piece or an asteroid, the firing ship
 * regains hull, and once the hull is full its missile weapons regain ammo. advance picks the kind
 * of source and hands the beam's damage value to loading, which scales every rate by that value
 * over BASE_DPS. Fractional ammo is carried between frames for each weapon.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.HashMap;
import java.util.Map;

public class JKF_MiningBeamEffect implements EveryFrameWeaponEffectPlugin {

    /** DPSの基準値 */
    public static final float BASE_DPS = 150f;
    /** 小惑星からミサイル弾薬を満タンにするまでの時間 */
    public static final float LOAD_TIME_AS = 20;
    /** 残骸からミサイル弾薬を満タンにするまでの時間 */
    public static final float LOAD_TIME_HULK = 20;
    /** 小惑星から船体を全回復するまでの時間 */
    public static final float RECOVER_TIME_AS = 50;
    /** 残骸から船体を全回復するまでの時間 */
    public static final float RECOVER_TIME_HULK = 50;

    /**
     * Ammo earned but not yet added for each missile weapon. It is below 1 after each update, so
     * slow refills still yield whole rounds over time.
     */
    protected Map<WeaponAPI, Float> data = new HashMap<>();

    private void loading(ShipAPI ship, float amount, float dps, boolean hulk){
        float level = dps / BASE_DPS;
        if (hulk) {//残骸は基準DPSを上限とする
            level = Math.min(level, 1f);
        }

        //Repair Hull
        if (ship.getHitpoints() < ship.getMaxHitpoints()){
            float time = hulk ? RECOVER_TIME_HULK : RECOVER_TIME_AS;
            // Example: 2000 max hull over 50 s in a 0.02 s frame restores 0.8 at level 1, and a
            // 300 damage asteroid beam doubles that.
            float recover = ship.getMaxHitpoints() / time * amount * level;
            ship.setHitpoints(Math.min(ship.getMaxHitpoints(), ship.getHitpoints() + recover));
            // Returning here means no ammo loads on any frame the hull is below maximum.
            return;
        }

        //Loading missile ammo
        for (WeaponAPI weap : ship.getAllWeapons()){
            //Type = missile 以外
            if (weap.getType() != WeaponAPI.WeaponType.MISSILE) continue;
            //Allocation ammo model
            if (!weap.usesAmmo()) continue;
            //NegativeCheck
            if (weap.getSpec() == null) continue;
            if (weap.getSpec().getMaxAmmo() <= 1) continue;
            //AmmoPerSecond除外
            if (weap.getSpec().getAmmoPerSecond() > 0f) continue;
            //Full charge
            if (weap.getAmmo() >= weap.getMaxAmmo()) continue;
            //装填タイム
            float time = hulk ? LOAD_TIME_HULK : LOAD_TIME_AS;
            // Example: 20 max ammo over 20 s at level 1 is one round per second, about 0.0167 per
            // 60 fps frame, banked until it reaches 1.
            float load = (weap.getSpec().getMaxAmmo() / time) * amount * level;
            float partialAmmo = 0f;
            if (data.containsKey(weap))
                partialAmmo = data.get(weap);
            partialAmmo = partialAmmo + load;
            if (partialAmmo >= 1f) {
                // Only whole rounds are added, so a bank of 1.3 adds 1 round and carries 0.3.
                int ammo = Math.round((float)Math.floor(partialAmmo));
                partialAmmo -= ammo;
                weap.setAmmo(Math.min(weap.getMaxAmmo(), weap.getAmmo() + ammo));
            }
            data.put(weap, partialAmmo);
        }
    }

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        //Negative check
        if (amount <= 0f) return;
        //Mining Laser Check
        if (weapon.getShip() == null || weapon.getBeams() == null || weapon.getBeams().isEmpty()) return;
        //Beam attack Check
        BeamAPI beam = weapon.getBeams().get(0);
        if (beam == null || beam.getDamageTarget() == null) return;

        // Live ship targets give nothing. Asteroids use the non-hulk times and have no cap on
        // level.
        if (beam.getDamageTarget() instanceof ShipAPI){
            ShipAPI ts = (ShipAPI)beam.getDamageTarget();
            if (ts.isHulk() || ts.isPiece()) {
                loading(weapon.getShip(), amount, beam.getDamage().getDamage(), true);
            }
        } else if (beam.getDamageTarget() instanceof CombatAsteroidAPI) {
            loading(weapon.getShip(), amount, beam.getDamage().getDamage(), false);
        }
    }
}
