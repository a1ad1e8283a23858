/*
 * Lets the AI switch on the ship system when an enemy is within reach of one specific weapon and
 * the flux balance favours it. Every 0.3 to 0.4 seconds, while the system is neither active nor
 * cooling down, it finds and caches that weapon. It then looks for the closest enemy frigate or
 * larger inside the weapon's range and applies three flux rules in order, the first one that
 * passes using the system.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class JKF_ArtilleryPositionAI implements ShipSystemAIScript {

	public static final float RANGE_MULT_FOR_AI = 1f;

	protected ShipAPI ship;
	protected ShipSystemAPI system;
	protected WeaponAPI main;

	protected IntervalUtil inter = new IntervalUtil(0.3f, 0.4f);


	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.system = system;
	}

	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		inter.advance(amount);
		if (!inter.intervalElapsed() || system.isActive()||system.isCoolingDown()) {return;}


		// If the ship lacks the weapon, main stays null and this search runs again on every later
		// tick.
		if (main == null) {
			for (WeaponAPI weap : ship.getAllWeapons()) {
				if (weap.getSpec() == null)  {continue;}
				if ("JKF_PJ_TQW_TQ_L".equals(weap.getSpec().getWeaponId())) {
					main = weap;
					break;
				}
			}
		}

		if (main == null) {return;}

		ShipAPI t = Misc.findClosestShipEnemyOf(ship, main.getLocation(), ShipAPI.HullSize.FRIGATE, main.getRange() * RANGE_MULT_FOR_AI, false);
		if (t == null)  {return;}

		//根据自身与目标的幅能水平决定是否开启系统
		if (ship.getFluxLevel() < 0.6f) {
			ship.useSystem();
			return;
		}
		if (ship.getFluxLevel() < 0.85f &&
				t.getFluxTracker() != null && t.getFluxTracker().isOverloadedOrVenting()) {         
			ship.useSystem();
			return;
		}
		// Needs own flux at least 0.25 below the target's; e.g. own 0.70 against a target at 0.98
		// passes, since 0.70 < 0.73.
		if (ship.getFluxLevel() < t.getFluxLevel() - 0.25f) {
			ship.useSystem();
		}
	}
}
