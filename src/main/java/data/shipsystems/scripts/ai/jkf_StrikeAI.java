/*
 * Decides when to fire a ship system aimed straight ahead: every 0.2 to 0.4 seconds it picks the
 * nearest enemy ship in a narrow cone ahead and fires when no friendly ship lies along the path.
 * While the system is active it keeps a locked target in Target, steers toward it and blocks
 * strafing. It calls useSystem again when an ally comes in front or no target remains. Retreating
 * ships fire only at set headings.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class jkf_StrikeAI implements ShipSystemAIScript {
    
    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;
    private IntervalUtil tracker = new IntervalUtil(0.2f, 0.4f);
    
    public static final float MAX_LOCK_DISTANCE = 2000f;
    public static final float LOCK_ANGLE = 20f;
    public static final float UNLOCK_ANGLE = 30f;
    public static final float ALLY_SCAN_RANGE = 300f;


    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

    /**
     * Locked target kept across frames; cleared in the OUT state, when an ally blocks the path, or
     * when no replacement can be found.
     */
    protected ShipAPI Target = null;
    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        tracker.advance(amount);
        if (system.getState() == ShipSystemAPI.SystemState.ACTIVE) {
            // An ally within 40 degrees and 300 units, or touching the front circle, makes it drop
            // the target and call useSystem while the system is active.
            if (areAlliesCurrent(ship)) {
                Target = null;
                ship.useSystem();
                return;
            }
            if (!ship.isRetreating() && !ship.isDirectRetreat()) {
                // A target leaving the 60-degree arc ahead is dropped, and hulks and dead ships
                // are replaced; with no replacement the system is used again and steering is
                // skipped.
                if ((Target != null) && (!Misc.isInArc(ship.getFacing(), 60f, ship.getLocation(), Target.getLocation()))) Target = null;

                if ((Target == null) || (Target.isHulk()) || (!Target.isAlive())) {
                    if (findtarget(ship) == null) {
                        Target = null;
                        ship.useSystem();
                        return;
                    }
                    Target = findtarget(ship);
                }
            }
            // Strafing is blocked on every active frame, even while retreating.
            ship.blockCommandForOneFrame(ShipCommand.STRAFE_LEFT);
            ship.blockCommandForOneFrame(ShipCommand.STRAFE_RIGHT);
        }
        if (((system.getState() == ShipSystemAPI.SystemState.IN) || (system.getState() == ShipSystemAPI.SystemState.ACTIVE)) && (Target != null)) {
            // Bearings fall into two 160-degree arcs centred 90 degrees left and right of the
            // facing; within 10 degrees of dead ahead or dead astern neither arc matches and no
            // turn is given. Example: facing 0 and bearing 45 lies in 10..170, so it turns left.
            float dir = Misc.getAngleInDegreesStrict(ship.getLocation(), Target.getLocation());
            float fac = ship.getFacing();
            fac = Misc.normalizeAngle(fac);
            if (Misc.isInArc(fac + 90f, 160f, dir)) {
            ship.giveCommand(ShipCommand.TURN_LEFT, null, 0);
                ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
            } else if (Misc.isInArc(fac - 90f, 160f, dir)) {
            ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
                ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
            }
        }
        if (system.getState() == ShipSystemAPI.SystemState.OUT) {
            Target = null;
        }


        if (tracker.intervalElapsed()) {
            // Skips firing on cooldown, when free flux (max minus current) is below one use's
            // cost, or when flamed out.
            if (system.getCooldownRemaining() > 0) {
                return;
            }

            if (((ship.getFluxTracker().getMaxFlux() - ship.getFluxTracker().getCurrFlux())) < system.getFluxPerUse()) {
                return;
            }

            if (ship.getEngineController().isFlamedOut()) {
                return;
            }

            if (!system.isActive()) {
                // Retreating ships never pick targets: with an ally ahead they wait, otherwise
                // they fire only when facing is strictly between 70 and 110 degrees for an
                // escaping fleet or owner 1, or between 250 and 290 for others.
                if ((ship.isRetreating()) || (ship.isDirectRetreat())) {
                    if (areAlliesCurrent(ship)) {
                        return;
                    }
                    if ((engine.getFleetManager(ship.getOwner()).getGoal() == FleetGoal.ESCAPE) || (ship.getOwner() == 1)) {
                        if ((ship.getFacing() < 110f) && (ship.getFacing() > 70f)) {
                            ship.useSystem();
                        }
                    } else {
                        if ((ship.getFacing() < 290f) && (ship.getFacing() > 250f)) {
                            ship.useSystem();
                        }
                    }
                    return;
                }

                if (findtarget(ship) == null) return;
                Target = findtarget(ship);

                Vector2f sl = ship.getLocation();
                Vector2f tl = Target.getLocation();
                // Fires only if no ally is in a 50-degree arc out to the target's centre distance
                // and none touches the front circle.
                if (((!areAnyAlliesInWay(sl, ship.getFacing(), ship.getOwner(), 50f, Misc.getDistance(sl, tl), ship.getCollisionRadius()))) && (!areAllyInFront(ship))) {
                    ship.useSystem();
                }
            }
        }
    }
    private boolean areAlliesCurrent(ShipAPI ship) {
        return (areAnyAlliesInWay(ship.getLocation(), ship.getFacing(), ship.getOwner(), 40f, ALLY_SCAN_RANGE, ship.getCollisionRadius())) || (areAllyInFront(ship));
    }

    private boolean areAllyInFront(ShipAPI ship) {
        // Front circle: centre 1.2 collision radii ahead (57.3 approximates degrees per radian),
        // radius equal to that offset. Example: radius 100 gives r 120; an ally of radius 50 at
        // 250 ahead is 130 from the centre, 130-120-50 = -40, so it counts.
        float offset = ship.getCollisionRadius() * 1.2f;
        float r = offset * 1.0f;
        Vector2f center = new Vector2f();
        center.set(ship.getLocation().getX() + offset * (float) Math.cos(ship.getFacing() / 57.3), ship.getLocation().getY() + offset * (float) Math.sin(ship.getFacing() / 57.3));
        for (ShipAPI target : Global.getCombatEngine().getShips()) {
            if (target.getOwner() != ship.getOwner()) continue;
            if (target == ship) continue;
            if (target.getHullSize().ordinal() >= ShipAPI.HullSize.FRIGATE.ordinal()) {
                Vector2f tl = target.getLocation();
                float dist = Misc.getDistance(tl, center) - r - target.getCollisionRadius();
                if (dist > 0) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Same-owner ships of frigate size or larger count when their edge-to-edge distance is within
     * max_distance and they sit in a max_arc-degree arc centred on facing. The self-skip compares
     * references, not coordinates.
     */
    public static boolean areAnyAlliesInWay(Vector2f selfLocation, float facing, int owner, float max_arc, float max_distance, float shipRadius) {
        for (ShipAPI target : Global.getCombatEngine().getShips()) {
            if (target.getOwner() != owner) continue;
            if (target.getHullSize().ordinal() >= ShipAPI.HullSize.FRIGATE.ordinal()) {
                Vector2f tl = target.getLocation();
                float dist = Misc.getDistance(tl, selfLocation) - shipRadius - target.getCollisionRadius();
                if (dist > max_distance) continue;
                if (tl == selfLocation) continue;
                if (Misc.isInArc(facing, max_arc, selfLocation, tl)) return true;
            }
        }
        return false;
    }

    /**
     * Nearest ship of neither this owner nor owner 100, frigate size or larger, within 2000 units
     * edge to edge and in a 40-degree cone ahead; dist shrinks with each pick, ties go to the
     * later ship, and null means none qualifies.
     */
    public static ShipAPI findtarget(ShipAPI ship) {
        ShipAPI result = null;
        int owner = ship.getOwner();
        Vector2f sl = ship.getLocation();
        float shipradius = ship.getCollisionRadius();
        float facing = ship.getFacing();
        float dist = MAX_LOCK_DISTANCE;
        for (ShipAPI target : Global.getCombatEngine().getShips()) {
            if (target.getOwner() == 100) continue;
            if (target.getOwner() == owner) continue;
            if (target.getHullSize().ordinal() >= ShipAPI.HullSize.FRIGATE.ordinal()) {
                Vector2f tl = target.getLocation();
                float dist2 = Misc.getDistance(tl, sl) - shipradius - target.getCollisionRadius();
                if (dist2 > dist) continue;
                if (Misc.isInArc(facing, 40f, sl, tl)) {
                    dist = dist2;
                    result = target;
                }
            }
        }
        return result;
    }
}
