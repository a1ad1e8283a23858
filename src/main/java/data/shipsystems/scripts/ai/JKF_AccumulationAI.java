/*
 * Decides when an AI-controlled ship should trigger a ship system that is tied to a single system
 * weapon. Every 0.4 to 0.5 seconds, and only while the system is idle, it scans the combat
 * engine's ships for a valid enemy lined up with that weapon's current aim. It issues one
 * USE_SYSTEM command as soon as one such enemy is found.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.shipsystems.scripts.JKF_Accumulation;

import org.lwjgl.util.vector.Vector2f;

public class JKF_AccumulationAI implements ShipSystemAIScript {
    /**
     * Full width in degrees of the aiming window that an enemy must sit in, centered on the
     * weapon's current angle.
     */
    public static final float ARC = 20f;//交火弧度

    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;
    private IntervalUtil util = new IntervalUtil(0.4f, 0.5f);

    public JKF_AccumulationAI() {
    }

    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        util.advance(amount);
        if (!util.intervalElapsed()) {
            return;
        }
        // Only acts from IDLE, so nothing is sent while the system is charging up, active or
        // cooling down.
        if (ship.getSystem() == null || ship.getSystem().getState() != ShipSystemAPI.SystemState.IDLE) {
            return;
        }
        WeaponAPI weapon = JKF_Accumulation.getSystemWeapon(ship);
        if (weapon == null) {
            return;
        }
        boolean hasTarget = false;
        for (ShipAPI tmp : Global.getCombatEngine().getShips()) {
            if (tmp.isFighter()) continue;//排除战机
            if (tmp.isShuttlePod()) continue;//排除逃生舱
            if (tmp.isHulk()) continue;//排除残骸
            if (tmp.isPhased()) continue;//排除相位
            if (ship.getOwner() == tmp.getOwner()) continue;//排除友军
            if (tmp.getOwner() == 100) continue;//排除中立
            // The range test allows the target's center to be as far as weapon range plus its
            // collision radius, so a large hull counts once its edge is in range; e.g. range 800
            // and radius 150 accept a center up to 950 away.
            float dist = Misc.getDistance(weapon.getLocation(), tmp.getLocation());
            float targetRadius = tmp.getCollisionRadius();
            if (dist > weapon.getRange() + targetRadius) continue;//距离太远排除
            // The first enemy that passes both tests ends the scan, so the order of ships does not
            // change the outcome.
            if (Misc.isInArc(weapon.getCurrAngle(), ARC, weapon.getLocation(), tmp.getLocation())) {
                hasTarget = true;
                break;
            }
        }
        if (hasTarget) {
            ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
        }
    }
}
