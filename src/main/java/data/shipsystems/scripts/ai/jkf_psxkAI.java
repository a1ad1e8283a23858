/*
 * Each frame, fires the system when any live non-fighter ship of the opposing side (owner 1, or 0
 * when this ship is owner 1) is within range, unless the system is already active or cooling down.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;

import org.lwjgl.util.vector.Vector2f;

public class jkf_psxkAI implements ShipSystemAIScript {

    private static final float MAX_USE_DISTANCE = 1500f;
    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;

    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
	int enemy = 1;
	if (ship.getOwner() == 1) enemy = 0;
	Vector2f tl, sl = ship.getLocation();
	boolean has_target = false;
	for (ShipAPI enemyShip : Global.getCombatEngine().getShips()) {
	    if (enemyShip == ship) continue;
	    if (enemyShip.getOwner() != enemy) continue;
	    if (enemyShip.isFighter() || !enemyShip.isAlive()) continue;
	    tl = enemyShip.getLocation();
	    // Distance runs between shield-radius edges, and the 1500 limit scales with the system
	    // range bonus. Example: centres 1600 apart with shield radii 100 and 80 give 1420, in
	    // range with no bonus.
	    float d = Vector2f.sub(tl, sl, new Vector2f()).length() - ship.getShieldRadiusEvenIfNoShield() - enemyShip.getShieldRadiusEvenIfNoShield();
	    if (d > MAX_USE_DISTANCE * ship.getMutableStats().getSystemRangeBonus().getBonusMult()) continue;
	    has_target = true;
	    break;
	}

	if (!(has_target) || (system.isActive())) return;
        if (!system.isCoolingDown()) ship.useSystem();
    }
}
