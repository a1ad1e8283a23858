/*
 * Has the AI deploy the ship system at a point beside the ship once enough large enemies are near.
 * Every 0.5 to 0.6 seconds it scores nearby enemy destroyers and bigger ships with
 * findShipEnemyOf. If the score reaches 2, it aims at a spot perpendicular to the direction of the
 * closest such enemy. It sends USE_SYSTEM with that point and also stores the point in the ship's
 * AI flags.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class JKF_build_ai implements ShipSystemAIScript {
	public ShipAPI ship;
	public ShipSystemAPI system;
	public CombatEngineAPI engine;
	public ShipwideAIFlags flags;
	protected IntervalUtil inter = new IntervalUtil(0.5f, 0.6f);

	public static final float TEST_RANGE = 2000f;

	@Override
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.system = system;
		this.engine = engine;
		this.flags = flags;
	}

	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		inter.advance(amount);
		if (inter.intervalElapsed()) {

			int n = findShipEnemyOf(ship, ShipAPI.HullSize.DESTROYER, TEST_RANGE);
			// A destroyer scores 1 and each larger class scores more, so this needs two destroyers
			// or one larger ship.
			if (n < 2) return;

			ShipAPI t = Misc.findClosestShipEnemyOf(ship, ship.getLocation(), ShipAPI.HullSize.DESTROYER, TEST_RANGE,true);
			if (t == null) return;

			float fac = Misc.getAngleInDegreesStrict(ship.getLocation(), t.getLocation());

			// place the system to a random side of the closest enemy direction
			if (Math.random() < 0.5) {
				fac = fac + 90f;

			} else {
				fac = fac - 90f;
			}

			Vector2f bl = Misc.getUnitVectorAtDegreeAngle(fac);
			// The offset is the ship's collision radius plus 300; e.g. a radius of 100 puts the
			// point 400 units to the side.
			bl.scale(ship.getCollisionRadius() + 300f);
			bl = Vector2f.add(ship.getLocation(), bl, bl);

			ship.giveCommand(ShipCommand.USE_SYSTEM, bl,0);
			// Publishes the same point as the system target coordinates for 5 seconds.
			flags.setFlag(ShipwideAIFlags.AIFlags.SYSTEM_TARGET_COORDS, 5, bl);
		}

	}

	/**
	 * Returns a weighted count rather than a plain ship count, where each ship adds one plus its
	 * size steps above smallestToNote; range is the center distance minus both collision radii.
	 */
	public static int findShipEnemyOf(ShipAPI ship, ShipAPI.HullSize smallestToNote, float maxRange) {
		List<ShipAPI> ships = Global.getCombatEngine().getShips();

		int num = 0;
		for (ShipAPI tmp : ships) {
			if (tmp.getHullSize().ordinal() < smallestToNote.ordinal()) continue;
			if (tmp.isShuttlePod()) continue;
			if (tmp.isHulk()) continue;
			if (ship.getOwner() == tmp.getOwner()) continue;
			if (tmp.getOwner() == 100) continue;
			float dist = Misc.getDistance(ship.getLocation(), tmp.getLocation());
			float radSum = ship.getCollisionRadius() + tmp.getCollisionRadius();
			if (dist > maxRange + radSum) continue;
			num += tmp.getHullSize().ordinal() - smallestToNote.ordinal() + 1;
		}
		return num;
	}
}
