/*
 * Splits missiles fired from one weapon slot into rings of secondary shots. onFire and advance
 * share one JKF_mirvc_data per ship and slot, stored in the combat engine's custom data. onFire
 * registers each new missile. advance runs every frame: it first prunes the map, then decides for
 * each remaining missile whether to fire a ring now. The first ring needs enough flight time and a
 * nearby enemy, and later rings wait only on a per-missile timer.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * Tracks every missile fired from one weapon slot and, once a missile is old enough and any live
 * non-fighter enemy ship is within range, spawns a ring of split projectiles from it, then repeats the
 * ring every SPLIT_TIME seconds.
 */
public class JKF_MIRVC_Effect implements OnFireEffectPlugin, EveryFrameWeaponEffectPlugin {

    public static final String KEY_PREFIX = "jkf_mirvcms_";
    public static final String SPLIT_WEAPON_ID = "JKF_PJ_LMTNSH_split";
    //時間と敵がいれば有視界距離で溶解
    public static final float MIN_TIME = 3;
    public static final float MIN_RANGE = 1500;
    public static final float SPLIT_TIME = 1.0f;
    public static final int MAX_NUM = 10;
    public static final int SPLIT_MISSILE = 10;
    
    /**
     * Only MissileAPI projectiles are registered. Whichever of onFire or advance runs first for a
     * ship and slot creates the shared entry.
     */
    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if (projectile instanceof MissileAPI == false ||
                weapon == null || weapon.getShip() == null ||
                engine == null) {
            return;
        }

        //find data
        String key = KEY_PREFIX+ weapon.getShip().getId() + "_" + weapon.getSlot().getId();
        JKF_mirvc_data data = (JKF_mirvc_data)engine.getCustomData().get(key);
        if(data == null) {
            //new
            data = new JKF_mirvc_data();
            engine.getCustomData().put(key, data);
        }
        MissileAPI missile = (MissileAPI)projectile;
        data.missiles.put(missile, new JKF_mirvc_data.Data());
    }

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if(engine==null || engine.isPaused() || weapon==null || weapon.getShip()==null)return;

        //find data
        String key = KEY_PREFIX + weapon.getShip().getId() + "_" + weapon.getSlot().getId();
        JKF_mirvc_data data = (JKF_mirvc_data)engine.getCustomData().get(key);
        if(data == null) {
            //new
            data = new JKF_mirvc_data();
            engine.getCustomData().put(key, data);
        }

        if(data.missiles.isEmpty())return;

        //削除
        Iterator<Map.Entry<MissileAPI, JKF_mirvc_data.Data>> iter = data.missiles.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<MissileAPI, JKF_mirvc_data.Data> entry = iter.next();
            MissileAPI missile =  entry.getKey();
            JKF_mirvc_data.Data missiledata = entry.getValue();
            // Removal goes through the iterator so the map is not changed mid-loop. The splited
            // test runs a frame after the tenth ring, so one missile fires at most MAX_NUM rings
            // of SPLIT_MISSILE shots, 100 projectiles in all.
            if(missile.isExpired() ||  missile.isFading() ||
                    missile.isFizzling()||  missile.didDamage()
                    || !engine.isEntityInPlay(missile) || missiledata.splited >= MAX_NUM) {
                iter.remove();
            }
        }
        
        iter = data.missiles.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<MissileAPI, JKF_mirvc_data.Data> entry = iter.next();
            MissileAPI missile =  entry.getKey();
            JKF_mirvc_data.Data missiledata = entry.getValue();
            
            boolean doSplit = false;
            // Once a missile has split, the enemy check is no longer made, and rings continue on
            // the timer until the missile is removed.
            if(missiledata.splited >= 1) {
                if(missiledata.timer >= SPLIT_TIME) {
                    doSplit = true;
                }
            }
            else {
                if(missile.getFlightTime() >= MIN_TIME) {
                    for(ShipAPI ship : engine.getShips()) {
                        if(ship.isFighter() || ship.isHulk() || ship.isShuttlePod() ||
                                !ship.isAlive() || ship.isPhased() || ship.getOwner() == missile.getOwner()) {
                            continue;
                        }

                        // The target's collision radius is added, so a ship of radius 100 triggers
                        // the split from 1600 units away. The first match ends the scan.
                        if(Misc.getDistance(ship.getLocation(), missile.getLocation()) <=
                                MIN_RANGE + ship.getCollisionRadius()){
                            doSplit = true;
                            break;
                        }
                    }
                }
            }
            
            // doSplit was chosen before this increment, so the next ring comes on the frame after
            // the timer climbs back to SPLIT_TIME, about one second plus one frame.
            if(missiledata.timer < SPLIT_TIME) {
                missiledata.timer += amount;
            }
            if(doSplit) {
                missiledata.splited++;
                missiledata.timer = 0;
                
                // A random 0 to 120 degree offset turns the whole ring, and shots are 36 degrees
                // apart. An anginit of 15 gives 15, 51, 87 and so on up to 339.
                float anginit = 120 * (float)Math.random();
                for(int i=0;i<SPLIT_MISSILE;i++) {

                    float ang = anginit + (i*360f)/SPLIT_MISSILE;

                    // A zero vector is passed rather than the missile's velocity, and the shots
                    // are credited to the launching ship and weapon.
                    Vector2f vel = new Vector2f(0, 0);
                    engine.spawnProjectile(weapon.getShip(),
                            weapon,
                            SPLIT_WEAPON_ID,
                            missile.getLocation(),
                            ang,
                            vel
                    );
                }
                
            }
        }
    }
    
    public static class JKF_mirvc_data {
        public Map<MissileAPI, Data> missiles = new HashMap<>();
        public static class Data {
            /**
             * Because the timer starts full, it is not advanced before the first ring, and that
             * first split resets it to 0.
             */
            public float timer = SPLIT_TIME;
            public int splited = 0;
        }
        
    }
    
}
