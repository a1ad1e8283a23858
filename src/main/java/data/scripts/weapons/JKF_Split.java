/*
 * Halves the damage of each shot from one weapon slot and, when a tracked shot nears an enemy,
 * replaces it with a burst of child projectiles. onFire adds every shot to a set kept in the
 * engine's custom data under a ship-and-slot key, and advance walks that set each frame. Shots
 * that expire, fade, hit or lose their source are dropped. A shot that passes the proximity test
 * spawns an explosion, a sound, particles and SNIPER_SUBPROJ children, and is then removed from
 * the set and from the engine.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

//敵に近づいた弾を子弾に分裂させる
public class JKF_Split implements EveryFrameWeaponEffectPlugin ,OnFireEffectPlugin{

    private static final String DATA_KEY_PREFIX = "JKF_Split_";

    private static final float SNIPER_origin_RANGE = 1500f;
    private static final float SNIPER_origin_SPEED = 600f;

    private static final Color SNIPER_SPLIT_COLOR = new Color(75,255,222,225);
    private static final float SNIPER_SPLIT_DURATION = 0.6f;
    private static final float SNIPER_SPLIT_SIZE = 120f;
    private static final String SNIPER_SPLIT_SOUND_ID = "JKF_sniper_split_01";
    private static final Color SNIPER_PARTICLE_COLOR = new Color(150,239,255,200);
    private static final int SNIPER_PARTICLE_COUNT = 40;

    /**
     * 600 units, which is 40 percent of the base range; isEnemyShipNear also adds both collision
     * radii to it.
     */
    private static float SNIPER_SPLIT_DISTANCE = SNIPER_origin_RANGE* 0.4f;
    private static final float SNIPER_SPLIT_start = 80.0f;
    private static final float SNIPER_SPLIT_end = 30.0f;
    private static final int SNIPER_SUBPROJ = 10;
    private static final String SNIPER_SUBPROJ_WEAPON_ID = "JKF_sniper_split_sub";
    /**
     * Applied once in onFire to the parent shot; children spawned at the split are not scaled by
     * it.
     */
    private static final float origin_PROJ_DAMAGE_MODIFIY = 0.50f;

    private static class LocalData{
        Set<DamagingProjectileAPI> splitterProjectiles = new LinkedHashSet<>();
    }

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        if(projectile == null || weapon == null) return;

        //find data
        final String key = DATA_KEY_PREFIX + weapon.getShip().getId() + "_" + weapon.getSlot().getId();
        LocalData localData = (LocalData) engine.getCustomData().get(key);

        if (localData == null) {
            localData = new LocalData();
            engine.getCustomData().put(key, localData);
        }

        //変更
        projectile.getDamage().setDamage(projectile.getDamage().getDamage()*origin_PROJ_DAMAGE_MODIFIY);

        localData.splitterProjectiles.add(projectile);
    }

    @Override
    public void advance(final float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if(engine == null) return;
        if(engine.isPaused())return;
        //find data
        final String key = DATA_KEY_PREFIX + weapon.getShip().getId() + "_" + weapon.getSlot().getId();
        LocalData localData = (LocalData) engine.getCustomData().get(key);

        if (localData == null) {
            localData = new LocalData();
            engine.getCustomData().put(key, localData);
        }

        if(localData.splitterProjectiles.isEmpty()){
            return;
        }

        {
            //delete
            Iterator<DamagingProjectileAPI> iter = localData.splitterProjectiles.iterator();
            while (iter.hasNext()) {
                DamagingProjectileAPI proj = iter.next();
                if(proj.isExpired() || !Global.getCombatEngine().isEntityInPlay(proj)) {
                    iter.remove();
                }
            }
        }

        //do split
        {
            Iterator<DamagingProjectileAPI> iter = localData.splitterProjectiles.iterator();
            while (iter.hasNext()) {
                DamagingProjectileAPI projectile = iter.next();
                // A shot with no source is dropped because every step below reads that ship's
                // owner, stats or location.
                if(projectile.isFading() || projectile.didDamage() || projectile.getSource() == null){
                    iter.remove();
                }
                else{
                    //detect enemy
                    if(!isEnemyShipNear(projectile.getSource(), projectile.getLocation(), ShipAPI.HullSize.FIGHTER, SNIPER_SPLIT_DISTANCE, true)){
                        continue;
                    }

                    //排除:自分の近く
                    if(Misc.getDistance(projectile.getLocation(),
                            projectile.getSource().getLocation()) <= projectile.getSource().getCollisionRadius()){
                        // While the shot is within its source ship's collision radius of that
                        // ship's centre, it is kept unsplit even with an enemy in range.
                        continue;
                    }

                    //do split
                    Vector2f scaledVel = new Vector2f(projectile.getVelocity());
                    scaledVel.scale(0.5f);
                    engine.spawnExplosion(projectile.getLocation(),
                            scaledVel,
                            SNIPER_SPLIT_COLOR,
                            SNIPER_SPLIT_SIZE,
                            SNIPER_SPLIT_DURATION);
                    Global.getSoundPlayer().playSound(SNIPER_SPLIT_SOUND_ID,
                            1,
                            1,
                            projectile.getLocation(),
                            scaledVel);

                    final float speedScalar = projectile.getSource().getMutableStats().getProjectileSpeedMult().getModifiedValue();
                    // rangeScalar is the ballistic range bonus as a ratio: a +20 percent bonus
                    // gives 1800/1500 = 1.2, which narrows the spread. A higher speed multiplier
                    // widens it.
                    final float rangeScalar = projectile.getSource().getMutableStats().getBallisticWeaponRangeBonus().computeEffective(SNIPER_origin_RANGE)/SNIPER_origin_RANGE;

                    //fx
                    final float forceMultiplier = projectile.getVelocity().length()/(SNIPER_origin_SPEED*speedScalar);
                    for(int j=0; j<SNIPER_PARTICLE_COUNT; j++){
                        // Each particle gets a random direction and a length of 30 to 80 times the
                        // scalars. It is scaled by 0.8 to 1.8, added to the shot's velocity and
                        // scaled again, and it lasts 0.78 to 1.2 seconds at size 5 to 7.
                        Vector2f randomVel = MathUtils.getRandomPointOnCircumference(null, speedScalar/rangeScalar*forceMultiplier*MathUtils.getRandomNumberInRange(SNIPER_SPLIT_end, SNIPER_SPLIT_start));
                        //scale up
                        randomVel.scale((float)Math.random()+0.8f);
                        Vector2f.add(projectile.getVelocity(), randomVel, randomVel);
                        randomVel.scale((float)Math.random()+0.8f);
                        engine.addHitParticle(projectile.getLocation(), randomVel, (float)Math.random()*2f+5f, 1f, ((float)Math.random()*0.7f+1.3f)*0.6f, SNIPER_PARTICLE_COLOR);
                    }

                    // The scaled base speed along the parent's facing; it aims each child and is
                    // subtracted from it after spawning.
                    Vector2f defaultVel = new Vector2f(SNIPER_origin_SPEED*speedScalar, 0);
                    VectorUtils.rotate(defaultVel, projectile.getFacing(), defaultVel);
                    Vector2f actualVel = new Vector2f();
                    //spawn subprojs
                    for(int j=0; j<SNIPER_SUBPROJ; j++){
                        // The range runs from SNIPER_SPLIT_start to itself, so every offset has
                        // length 80 times the scalars and only its direction is random. With all
                        // scalars at 1 that length is 80.
                        Vector2f randomVel = MathUtils.getRandomPointOnCircumference(null, speedScalar/rangeScalar*forceMultiplier*MathUtils.getRandomNumberInRange(SNIPER_SPLIT_start, SNIPER_SPLIT_start));
                        // The child faces along defaultVel plus the offset, fanning out around the
                        // parent's heading. The spawn itself is given the parent's velocity plus
                        // the same offset.
                        Vector2f.add(defaultVel, randomVel, actualVel);
                        //スプリット直後のみ進行速度つける
                        Vector2f.add(projectile.getVelocity(), randomVel, randomVel);
                        DamagingProjectileAPI subProj = (DamagingProjectileAPI) engine.spawnProjectile(projectile.getSource(),
                                projectile.getWeapon(),
                                SNIPER_SUBPROJ_WEAPON_ID,
                                projectile.getLocation(),
                                VectorUtils.getFacing(actualVel),
                                randomVel);

                        //速度を調整、ここで発生直後の速度を、通常弾と同じにする
                        Vector2f subVel = subProj.getVelocity();
                        // The result is written back into the vector returned by getVelocity.
                        Vector2f.sub(subVel, defaultVel, subVel);
                    }

                    // Removal through the iterator keeps the loop valid. The parent is then taken
                    // out of the engine so only the children fly on.
                    iter.remove();
                    engine.removeEntity(projectile);
                }

            }
        }
    }

    /**
     * Hull sizes are compared by ordinal, so with FIGHTER as the floor only sizes with a lower
     * ordinal are skipped. Returns true at the first match within maxRange plus both collision
     * radii, or maxRange alone when considerShipRadius is false. Shuttle pods, hulks, ships of the
     * reference ship's owner and owner 100 are passed over.
     */
    private static boolean isEnemyShipNear(ShipAPI ship, Vector2f loc, ShipAPI.HullSize smallestToNote, float maxRange, boolean considerShipRadius) {
        CombatEngineAPI engine = Global.getCombatEngine();
        List<ShipAPI> ships = engine.getShips();
        for (ShipAPI other : ships) {
            if (other.getHullSize().ordinal() < smallestToNote.ordinal()) continue;
            if (other.isShuttlePod()) continue;
            if (other.isHulk()) continue;
            if (ship.getOwner() == other.getOwner()) continue;
            if (other.getOwner() == 100) continue;

            float dist = Misc.getDistance(loc, other.getLocation());
            float radSum = ship.getCollisionRadius() + other.getCollisionRadius();
            if (!considerShipRadius) radSum = 0f;
            if (dist <= maxRange + radSum) {
                return true;
            }
        }
        return false;
    }
}
