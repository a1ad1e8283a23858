/*
 * Lets a ship build one allied fort near its cursor, or near the AI's system target point. The
 * target is pulled back to system range and moved to a clear spot by findClearLocation and
 * isLocationClear. apply spawns the fort, takes CR and attaches JKF_build_spawner, which holds the
 * fort in place, intangible, undamageable and silent for BUILD_TIME seconds, then releases it.
 * unapply runs the cooldown and clears the fort once it dies, and isUsable and getInfoText read
 * that same fort, CR and timer state. The player picks the fort type with a key tracked by one
 * shared JKF_build_Button, while AI ships pick at random.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class JKF_build extends BaseShipSystemScript {

    public static final float RANGE = 1000f;
    public static final float CR_COST = 0.1f;
    public static final float BUILD_TIME = 10f;
    public static final float CD_TIME = 30f;
    public static final float FORT_RADIUS = 150f;
    public static final float BUILDING_ALPHA = 0.5f;
    public static final String EFCP_KEY = "jkf_build_efcpMem";
    public static final String SYSTEM_ID = "jkf_battle_construct";
    public static final int EVENT_VALUE = 35;
    /**
     * Derived from the map size in the static block below, so the Forts keys must be exactly
     * 1..Types: random picks and button cycling both produce values in that range.
     */
    public static int Types = 0;
    public static Map<Integer, JKF_build_FortData> Forts = new HashMap();

    static {
        Forts.put(1, new JKF_build_FortData("JKF_PJ_Gunner_Platform_Standard", "火炮平台"));
        Forts.put(2, new JKF_build_FortData("JKF_PJ_Missile_Platform_Standard", "导弹平台"));
        Forts.put(3, new JKF_build_FortData("JKF_PJ_Squad_Platform_Standard", "机库平台"));

        Types = Forts.size();
    }

    /**
     * The fort built by this script, if any; while non-null, isUsable refuses activation, until
     * unapply sees it hulked or dead.
     */
    protected ShipAPI fort = null;
    /**
     * Seconds of cooldown left. It is set to CD_TIME when the fort dies and is decremented only in
     * unapply.
     */
    protected float timer = 0f;


    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
        // Anything below full effect counts as inactive and goes to unapply, so the cooldown and
        // fort cleanup only progress on such calls.
        if (effectLevel < 1f) {
            unapply(stats, id);
            return;
        }
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();

            Vector2f target = ship.getMouseTarget();
            // An AI-driven ship whose flags carry a system target point uses that point instead of
            // the mouse target.
            if (ship.getShipAI() != null && ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.SYSTEM_TARGET_COORDS)) {
                target = (Vector2f) ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.SYSTEM_TARGET_COORDS);
            }
            if (target == null) return;
            // Copied so that the clamping below writes into a new vector rather than the mouse or
            // AI-flag vector.
            target = new Vector2f(target);

            float dist = Misc.getDistance(ship.getLocation(), target);
            // Reach is the bonus-adjusted RANGE plus the ship's own collision radius; with no
            // bonus and radius 100, max is 1100.
            float max = ship.getMutableStats().getSystemRangeBonus().computeEffective(RANGE) + ship.getCollisionRadius();
            // A target that is too far is moved back along the same bearing to exactly max from
            // the ship's centre; a target 2000 units east with max 1100 becomes a point 1100 units
            // east.
            if (dist > max) {
                float dir = Misc.getAngleInDegrees(ship.getLocation(), target);
                target = Misc.getUnitVectorAtDegreeAngle(dir);
                target.scale(max);
                Vector2f.add(target, ship.getLocation(), target);
            }

            int build = 0;
            // Only a player ship with no AI uses the key-selected type; every other ship rolls a
            // type.
            if (ship == Global.getCombatEngine().getPlayerShip() && ship.getShipAI() == null) {
                build = getEFCP().selected;
            } else {
                // nextInt(Types) gives 0..Types-1, so adding 1 matches the map keys; with Types 3,
                // the result is 1, 2 or 3.
                build = 1 + new Random().nextInt(JKF_build.Types);
            }

            // CR is floored at zero. isUsable already requires at least CR_COST, so the floor only
            // matters if CR changed in between.
            ship.setCurrentCR(Math.max(0, ship.getCurrentCR() - CR_COST));
            // Deployment messages are muted only around this one spawn and turned back on right
            // after it.
            Global.getCombatEngine().getFleetManager(ship.getOwner()).setSuppressDeploymentMessages(true);
            // The spawn point may differ from target if the target overlaps ships or asteroids,
            // and the facing is random.
            fort = Global.getCombatEngine().getFleetManager(ship.getOwner()).spawnShipOrWing(Forts.get(build).id, findClearLocation(ship, target), 360f * (float) Math.random());
            fort.setAlly(true);
            fort.addListener(new JKF_build_spawner(fort));
            Global.getCombatEngine().getFleetManager(ship.getOwner()).setSuppressDeploymentMessages(false);

        }
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
        // The cooldown ticks down only here, on unpaused frames when the system is not at full
        // effect.
        if (timer > 0f && !Global.getCombatEngine().isPaused()) {
            timer -= Global.getCombatEngine().getElapsedInLastFrame();
        }

        // Fort loss starts the cooldown; while the fort lives, the timer is not reset.
        if (fort != null && (fort.isHulk() || !fort.isAlive())) {
            fort = null;
            timer = CD_TIME;
        }
    }

    /**
     * Index 0 reports, in priority order, deployed, cooldown (seconds rounded, so 12.6 shows 13)
     * or not deployed. Index 1 shows the name of the type currently selected on the shared button.
     */
    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0 && fort != null) {
            return new StatusData("炮台已部署", false);
        }
        if (index == 0 && timer > 0) {
            return new StatusData("冷却剩余 " + Math.round(timer) + " 秒", true);
        }
        if (index == 0) {
            return new StatusData("炮台未部署", true);
        }

        if (index == 1) {
            return new StatusData("当前: " + Forts.get(getEFCP().selected).name, false);
        }
        return null;
    }

    /**
     * Returns null when the system is ready. It checks in the same order as isUsable, then tests
     * range against the mouse target with the same max that apply uses; the AI target override is
     * not considered here.
     */
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
        if (fort != null) return "已经部署";
        if (ship.getCurrentCR() < CR_COST) return "战备不足";
        if (timer > 0) return "冷却中";
        if (ship.getMouseTarget() == null ||
                Misc.getDistance(ship.getLocation(), ship.getMouseTarget()) > ship.getMutableStats().getSystemRangeBonus().computeEffective(RANGE) + ship.getCollisionRadius()) return "超出范围";
        return null;
    }

    /**
     * Range is not checked here, because apply clamps far targets instead of rejecting them.
     */
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        if (fort != null) return false;
        if (ship.getCurrentCR() < CR_COST) return false;
        if (timer > 0) return false;
        return true;
    }

    /**
     * Lazily creates one button per combat, registers it as a plugin and caches it under EFCP_KEY,
     * so every system instance reads the same selection. Without an engine, it returns a fresh
     * unregistered button whose selection stays at 1.
     */
    public static JKF_build_Button getEFCP() {
        if (Global.getCombatEngine() != null) {
            if (Global.getCombatEngine().getCustomData().containsKey(EFCP_KEY)) {
                return (JKF_build_Button) Global.getCombatEngine().getCustomData().get(EFCP_KEY);
            } else {
                JKF_build_Button p = new JKF_build_Button();
                Global.getCombatEngine().addPlugin(p);
                Global.getCombatEngine().getCustomData().put(EFCP_KEY, p);
                return p;
            }
        }

        return new JKF_build_Button();
    }

    /**
     * Attached to each fort as it spawns; runs the build phase, then keeps the fort pinned for as
     * long as the listener stays attached.
     */
    public static class JKF_build_spawner implements AdvanceableListener {
        public ShipAPI ship;
        /**
         * The spawn position captured at construction; the fort is snapped back to it every frame.
         */
        public Vector2f loc;
        public float timer = BUILD_TIME;
        public Set<ShipAPI> fighters = new HashSet<>();

        public JKF_build_spawner(ShipAPI ship) {
            this.ship = ship;
            this.loc = new Vector2f(ship.getLocation());
        }

        public void advance(float amount) {
            // Pinning, deceleration and the turn blocks apply on every frame, both during and
            // after the build.
            ship.getLocation().set(loc);
            ship.giveCommand(ShipCommand.DECELERATE, null, 0);
            ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
            ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
            // While building, the fort has no collisions, is half-transparent, takes zero hull and
            // armor damage and cannot fire; its fighters are hidden and held at the fort the same
            // way.
            if (timer > 0) {
                timer -= amount;
                ship.setCollisionClass(CollisionClass.NONE);
                ship.setAlphaMult(BUILDING_ALPHA);
                ship.getMutableStats().getHullDamageTakenMult().modifyMult(SYSTEM_ID, 0f);
                ship.getMutableStats().getArmorDamageTakenMult().modifyMult(SYSTEM_ID, 0f);
                ship.setHoldFireOneFrame(true);

                // Each wing member is recorded so that the release branch restores exactly the
                // fighters it altered.
                for (FighterWingAPI wing : ship.getAllWings()) {
                    for (ShipAPI fighter : wing.getWingMembers()) {
                        fighters.add(fighter);
                        fighter.getLocation().set(loc);
                        fighter.setExtraAlphaMult(0f);
                        fighter.setHoldFireOneFrame(true);
                        fighter.setCollisionClass(CollisionClass.NONE);
                        fighter.getMutableStats().getHullDamageTakenMult().modifyMult(SYSTEM_ID, 0f);
                        fighter.getMutableStats().getArmorDamageTakenMult().modifyMult(SYSTEM_ID, 0f);
                    }
                }

            } else {
                // This branch runs on every frame after the build ends. The first pass restores
                // the fort and its fighters, then clears the set so that later passes change
                // nothing for those fighters.
                ship.setCollisionClass(CollisionClass.SHIP);
                ship.setAlphaMult(1f);
                ship.getMutableStats().getHullDamageTakenMult().unmodify(SYSTEM_ID);
                ship.getMutableStats().getArmorDamageTakenMult().unmodify(SYSTEM_ID);

                for (ShipAPI fighter : fighters) {
                    fighter.setExtraAlphaMult(1f);
                    fighter.setCollisionClass(CollisionClass.FIGHTER);
                    fighter.getMutableStats().getHullDamageTakenMult().unmodify(SYSTEM_ID);
                    fighter.getMutableStats().getArmorDamageTakenMult().unmodify(SYSTEM_ID);
                }
                fighters.clear();

                // The listener is removed only once the fort is a hulk or dead, so a living fort
                // stays pinned at loc.
                if (ship.isHulk() || !ship.isAlive()) {
                    ship.removeListener(this);
                }
            }

        }
    }

    /**
     * An every-frame plugin that holds the fort type the player has chosen for this system.
     */
    public static class JKF_build_Button extends BaseEveryFrameCombatPlugin {

        public int selected = 1;

        public void advance(float amount, List<InputEventAPI> events) {
            if (Global.getCombatEngine().getPlayerShip() == null) return;
            if (Global.getCombatEngine().getPlayerShip().getSystem() == null) return;
            // Keys are ignored unless the player's current ship carries this system.
            if (!SYSTEM_ID.equals(Global.getCombatEngine().getPlayerShip().getSystem().getId())) return;

            for (InputEventAPI event : events) {
                if (event.isConsumed()) continue;
                if (event.getEventType() != InputEventType.KEY_DOWN) continue;
                // The first unconsumed key-down whose value equals EVENT_VALUE advances the choice
                // and wraps after Types (with 3 types, 3 becomes 1). Returning here makes extra
                // presses in the same frame count once, and the event is left unconsumed.
                if (event.getEventValue() == EVENT_VALUE) {
                    selected += 1;
                    if (selected > JKF_build.Types) selected = 1;
                    return;
                }
            }
        }
    }

    /**
     * Pairs the id handed to spawnShipOrWing with the name shown in status text.
     */
    public static class JKF_build_FortData {
        String id;
        String name;

        public JKF_build_FortData(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Returns dest if it is already clear. Otherwise it tries rings of points spaced 60° apart
     * from a random start angle, at radii incr times 1, 2, 4, 8, 16 and 32 (50 up to 1600 with
     * FORT_RADIUS 150), and returns the first clear point. If none is clear, it returns a random
     * point from among those tested.
     */
    public static Vector2f findClearLocation(ShipAPI ship, Vector2f dest) {
        if (isLocationClear(dest)) return dest;

        float incr = FORT_RADIUS / 3f;

        WeightedRandomPicker<Vector2f> tested = new WeightedRandomPicker<Vector2f>();

        for (float distIndex = 1; distIndex <= 32f; distIndex *= 2f) {
            float start = (float) Math.random() * 360f;
            for (float angle = start; angle < start + 360f; angle += 60f) {
                Vector2f loc = Misc.getUnitVectorAtDegreeAngle(angle);
                loc.scale(incr * distIndex);
                Vector2f.add(dest, loc, loc);

                tested.add(loc);
                if (isLocationClear(loc)) {
                    return loc;
                }
            }
        }
        if (tested.isEmpty()) return dest;
        return tested.pick();
    }

    /**
     * A point is clear when it lies at least the other's radius plus FORT_RADIUS from every
     * non-fighter, non-pod ship and every asteroid. Ships use their shield circle, and pieces use
     * their location and collision radius; a shield radius of 200 requires a gap of 350.
     */
    public static boolean isLocationClear(Vector2f loc) {
        for (ShipAPI other : Global.getCombatEngine().getShips()) {
            if (other.isShuttlePod()) continue;
            if (other.isFighter()) continue;
            Vector2f otherLoc = other.getShieldCenterEvenIfNoShield();
            float otherR = other.getShieldRadiusEvenIfNoShield();
            if (other.isPiece()) {
                otherLoc = other.getLocation();
                otherR = other.getCollisionRadius();
            }
            float dist = Misc.getDistance(loc, otherLoc);
            if (dist < otherR + FORT_RADIUS) return false;
        }

        for (CombatEntityAPI other : Global.getCombatEngine().getAsteroids()) {
            float dist = Misc.getDistance(loc, other.getLocation());
            if (dist < other.getCollisionRadius() + FORT_RADIUS) return false;
        }
        return true;
    }
}
