/*
 * Launches returning blade missiles, one from each decorative cover mount. apply spawns the
 * missiles, gives each a staged AI and registers a ship listener that hides each mount's sprite
 * while its missile is in play. The AI flies straight out, swings round in a fixed direction and
 * homes back onto the mount before removing itself, and it damages any enemy ship it passes
 * through. isUsable blocks reuse while the listener is present, which lasts until every missile
 * has left play.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class JKF_boomerang extends BaseShipSystemScript {
    public static final String FIRE_WEAPON = "JKF_FTJ";
    public static final String DECORATIVE_WEAPON = "JKF_FTJ_Cover";
    public static final float FIRST_FLY_RANGE = 50f;
    public static final float LOCK_ARC = 15f;
    public static final float LOCK_DIST = 30f;
    public static final float DAMAGE = 500f;
    public static final float EMP = 50f;
    public static final float CD = 0.05f;

    /**
     * Filled on the first firing and reused afterwards.
     */
    protected Set<WeaponAPI> weapons = new HashSet<>();

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // Acts only at full effect level.
        if (effectLevel != 1f) return;
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI)stats.getEntity();

            if (weapons.isEmpty()) {
                for (WeaponAPI weapon : ship.getAllWeapons()) {
                    if (weapon.isDecorative() && DECORATIVE_WEAPON.equals(weapon.getId())) {
                        weapons.add(weapon);
                    }
                }
            }

            //发射导弹并进行数据收集
            Map<WeaponAPI, MissileAPI> firedMap = new HashMap<>();
            for (WeaponAPI weapon : weapons) {
                // Each missile starts at its mount's location and current angle and inherits the
                // ship's velocity.
                CombatEntityAPI e = Global.getCombatEngine().spawnProjectile(ship, null, FIRE_WEAPON, weapon.getLocation(), weapon.getCurrAngle(), ship.getVelocity());
                if (e instanceof MissileAPI) {
                    MissileAPI missile = (MissileAPI) e;
                    missile.setMissileAI(new JKF_boomerangAI(missile, ship, weapon, weapon.getLocation()));

                    missile.setEmpResistance(1000);
                    missile.setEccmChanceOverride(1f);
                    firedMap.put(weapon, missile);
                }
            }

            // Only missiles that actually spawned are tracked; if none did, no listener is added
            // and the system stays usable.
            if (!firedMap.isEmpty()) {
                ship.addListener(new JKF_boomerangSpriteLis(ship, firedMap));
            }
        }
    }

    /**
     * Keeps each launching mount invisible while its missile flies and removes itself once all
     * tracked missiles are gone.
     */
    public static class JKF_boomerangSpriteLis implements AdvanceableListener {
        protected Map<WeaponAPI, MissileAPI> firedMap;
        protected ShipAPI ship;
        public JKF_boomerangSpriteLis(ShipAPI ship, Map<WeaponAPI, MissileAPI> firedMap) {
            this.ship = ship;
            this.firedMap = firedMap;
            // Runs once at construction so the mounts vanish on the launch frame.
            advance(0);
        }

        public void advance(float amount) {
            Iterator<Map.Entry<WeaponAPI, MissileAPI>> iter = firedMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<WeaponAPI, MissileAPI> e = iter.next();
                WeaponAPI w = e.getKey();
                MissileAPI m = e.getValue();
                if (Global.getCombatEngine().isEntityInPlay(m)) {
                    if (w.getSprite() != null) {
                        // Fully transparent while the missile flies; restored to opaque white and
                        // dropped from the map once it leaves play.
                        w.getSprite().setColor(new Color(0, 0, 0, 0));
                    }
                } else {
                    if (w.getSprite() != null) {
                        w.getSprite().setColor(new Color(255, 255, 255, 255));
                    }
                    iter.remove();
                }
            }
            if (firedMap.isEmpty()) {
                ship.removeListener(this);
            }
        }
    }

    public static class JKF_boomerangAI implements MissileAIPlugin, GuidedMissileAI {
        protected MissileAPI missile;
        protected ShipAPI source;
        protected WeaponAPI weapon;
        protected Vector2f fireLoc;
        /**
         * Fixed turn command used during the swing-back stage.
         */
        protected ShipCommand turn;

        //1-直线飞行 2-掉头 3-飞回位置 4-完成任务（消失）
        protected int stage = 1;
        protected boolean turningStarted = false;
        /**
         * Smallest distance to the mount seen so far in stage 3.
         */
        protected float nearestLock = Float.MAX_VALUE;
        /**
         * A single hit cooldown shared by every ship this missile touches.
         */
        protected float cdTimer = 0f;

        /**
         * Ships hit at least once; the set is never cleared.
         */
        protected Set<ShipAPI> damaged = new HashSet<>();

        public JKF_boomerangAI(MissileAPI missile, ShipAPI source, WeaponAPI weapon, Vector2f fireLoc) {
            this.missile = missile;
            this.source = source;
            this.weapon = weapon;
            this.fireLoc = new Vector2f(fireLoc);

            init();
        }

        protected void init() {
            missile.getEngineStats().getMaxTurnRate().unmodify();
            missile.getEngineStats().getMaxSpeed().unmodify();

            // Slots whose id ends in _R turn left and all others turn right, so mirrored mounts
            // swing opposite ways.
            if (weapon.getSlot() != null && weapon.getSlot().getId().endsWith("_R")) {
                turn = ShipCommand.TURN_LEFT;
            } else {
                turn = ShipCommand.TURN_RIGHT;
            }
        }

        public void advance(float amount) {
            if (!Global.getCombatEngine().isEntityInPlay(missile)) {
                this.stage = 4;
                return;
            } else {
                missile.giveCommand(ShipCommand.ACCELERATE);
                // Engine stat modifiers are cleared every frame, so the stage-3 turn-rate bonus
                // applies only while stage 3 runs.
                missile.getEngineStats().getMaxTurnRate().unmodify();
                missile.getEngineStats().getMaxSpeed().unmodify();
            }

            if (stage == 1) {
                // Stage 1 holds a fixed heading until the missile is 50 units from its launch
                // point.
                missile.setAngularVelocity(0f);
                if (Misc.getDistance(missile.getLocation(), fireLoc) >= FIRST_FLY_RANGE) {
                    stage = 2;
                }

            } else if (stage == 2) {
                missile.giveCommand(turn);

                // td gives the closest turn toward the mount, positive for left. The swing counts
                // as started once td agrees with the forced turn, and stage 3 begins when td
                // flips, meaning the nose has swept past the mount's bearing.
                float td = Misc.getClosestTurnDirection(missile.getFacing(), missile.getLocation(), weapon.getLocation());

                if (turn == ShipCommand.TURN_LEFT) {
                    if (td > 0) turningStarted = true;
                    if (turningStarted && td <= 0) {
                        stage = 3;
                    }
                } else {
                    if (td < 0) turningStarted = true;
                    if (turningStarted && td >= 0) {
                        stage = 3;
                    }
                }

            } else if (stage == 3) {
                missile.getEngineStats().getMaxTurnRate().modifyFlat("JKF_boomerangAI", 90f);

                float targetFac = Misc.getAngleInDegrees(missile.getLocation(), weapon.getLocation());


                // Within 15 degrees of the mount's bearing the facing snaps straight onto it;
                // otherwise the missile steers toward it.
                if (Misc.isInArc(targetFac, LOCK_ARC, missile.getFacing())) {
                    missile.setAngularVelocity(0f);
                    missile.setFacing(targetFac);
                } else {
                    float td = Misc.getClosestTurnDirection(missile.getFacing(), targetFac);
                    if (td > 0) {
                        missile.giveCommand(ShipCommand.TURN_LEFT);
                    } else {
                        missile.giveCommand(ShipCommand.TURN_RIGHT);
                    }
                }

                // The missile ends on reaching 30 units of the mount, or as soon as the distance
                // stops shrinking, so one that overshoots does not circle back.
                float dist = Misc.getDistance(missile.getLocation(), weapon.getLocation());
                if (dist <= LOCK_DIST) {
                    stage = 4;
                } else {
                    if (dist < nearestLock) {
                        nearestLock = dist;
                    } else {
                        stage = 4;
                    }
                }

            } else {
                // Stage 4 removes the missile on the next frame and deals no damage.
                Global.getCombatEngine().removeEntity(missile);
                return;
            }

            if (cdTimer > 0) {
                cdTimer -= amount;
            }
            // Each enemy non-hulk ship near the missile whose bounds contain the missile takes 500
            // high-explosive damage and 50 EMP. Any hit restarts the shared 0.05 s cooldown, and
            // until it runs out ships already hit are skipped, while ships not yet hit can still
            // be struck.
            Iterator<Object> iter = Global.getCombatEngine().getShipGrid().getCheckIterator(missile.getLocation(), 50f, 50f);
            while (iter.hasNext()) {
                Object o = iter.next();
                if (o instanceof ShipAPI) {
                    ShipAPI tso = (ShipAPI)o;
                    if (damaged.contains(tso) && cdTimer > 0) continue;
                    if (tso.isHulk() || tso.getOwner() == source.getOwner()) continue;
                    if (!isInExactBounds(tso, missile.getLocation())) continue;

                    Global.getCombatEngine().applyDamage(tso, missile.getLocation(), DAMAGE, DamageType.HIGH_EXPLOSIVE, EMP, true, false, source, true);
                    damaged.add(tso);
                    cdTimer = CD;
                }
            }
        }

        /**
         * Reports no target and ignores any assigned one; the flight path follows only the mount.
         */
        @Override
        public CombatEntityAPI getTarget() {
            return null;
        }

        @Override
        public void setTarget(CombatEntityAPI target) {

        }

        /**
         * Without exact bounds, this tests against a circle of collision radius. Otherwise it
         * builds a polygon from each segment's start point plus the last segment's end point.
         */
        protected static boolean isInExactBounds(CombatEntityAPI target, Vector2f point) {
            BoundsAPI bounds = target.getExactBounds();
            if (bounds == null) {
                return Misc.getDistance(target.getLocation(), point) <= target.getCollisionRadius();
            } else {
                List<Vector2f> boundsPoints = new ArrayList<>();

                for (BoundsAPI.SegmentAPI segment : bounds.getSegments()) {
                    boundsPoints.add(segment.getP1());
                }
                BoundsAPI.SegmentAPI last = bounds.getSegments().get(bounds.getSegments().size() - 1);
                boundsPoints.add(last.getP2());

                return Misc.isPointInBounds(point, boundsPoints);
            }
        }
    }

    /**
     * Shows a status message while launched blades are still out.
     */
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        if (!isUsable(system, ship)) {
            return "光剑未收回";
        }
        return null;
    }
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        return !ship.hasListenerOfClass(JKF_boomerangSpriteLis.class);
    }
}
