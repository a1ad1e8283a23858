/*
 * Every 1 to 1.5 seconds, unless the system is active, cooling down or out of ammo, scores nearby
 * enemy threats and fires the system once the score reaches 4. Enemy fighters count 2 each and
 * enemy missiles 1 each, so two fighters, one fighter plus two missiles, or four missiles trigger
 * it.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

public class jkf_shild_df_AI implements ShipSystemAIScript {

    private static final float MAX_USE_DISTANCE = 1000f;
    private static final int TARGET_NUM = 4;
    private static final int FIGHTER_COUNT = 2;
    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;
    private IntervalUtil tracker = new IntervalUtil(1.0f, 1.5f);

    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
	tracker.advance(amount);
	if (!(tracker.intervalElapsed())) return;
        if (system.isActive() || system.isCoolingDown() || system.isOutOfAmmo()) return;
	Vector2f tl, sl;
	int enemy = 1, target_count = 0;
	if (ship.getOwner() == 1) enemy = 0;
	sl = ship.getLocation();
	for (ShipAPI enemyShip : Global.getCombatEngine().getShips()) {
	    if (enemyShip == ship) continue;
	    if (enemyShip.getOwner() != enemy) continue;
	    if (enemyShip.isFighter() && enemyShip.isAlive()) {
		tl = enemyShip.getLocation();
		// Fighter distance subtracts only the fighter's shield radius; the limit is 1000 scaled by
		// the ship's energy weapon range bonus, and missiles use the same limit by centre
		// distance.
		float d = Vector2f.sub(tl, sl, new Vector2f()).length() - enemyShip.getShieldRadiusEvenIfNoShield();
		if (d <= MAX_USE_DISTANCE * ship.getMutableStats().getEnergyWeaponRangeBonus().getBonusMult()) target_count += FIGHTER_COUNT;
	    }
	    // The score is checked after every ship and carries into the missile loop, so the system
	    // fires as soon as the threshold is reached.
	    if (target_count >= TARGET_NUM) {
		ship.useSystem();
		return;
	    }
	}
	for (MissileAPI enemyMissile: Global.getCombatEngine().getMissiles()) {
	    if (enemyMissile.getOwner() != enemy) continue;
	    tl = enemyMissile.getLocation();
	    float d = Vector2f.sub(tl, sl, new Vector2f()).length();
	    if (d <= MAX_USE_DISTANCE * ship.getMutableStats().getEnergyWeaponRangeBonus().getBonusMult()) target_count++;
	    if (target_count >= TARGET_NUM) {
		ship.useSystem();
		return;
	    }
	}
    }
}
