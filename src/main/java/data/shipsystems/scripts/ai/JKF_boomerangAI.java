/*
 * Fires the ship system when an enemy ship lies straight ahead in a lane as wide as the ship
 * itself. Every 0.3 to 0.5 seconds, with the system neither active nor cooling down, it asks for
 * the closest enemy frigate or larger within 1200 units whose center passes isInFrontOf. It uses
 * the system if such an enemy exists.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class JKF_boomerangAI implements ShipSystemAIScript {

	public static final float TARGET_RANGE = 1200f;
	public static final float EXTRA_WIDTH = 0f;

	public static boolean DEBUG = false;

	public ShipAPI ship;
	public ShipSystemAPI system;
	public CombatEngineAPI engine;

	public IntervalUtil interval = new IntervalUtil(0.3f, 0.5f);

	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags cShipwideAIFlags, CombatEngineAPI combatEngine) {
		this.ship = ship;
		this.system = system;
		this.engine = combatEngine;
	}


	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		// DEBUG draws a marker at the far end of the lane every frame.
		if (DEBUG) {
			Vector2f loc = Misc.getUnitVectorAtDegreeAngle(ship.getFacing());
			loc.scale(TARGET_RANGE);
			Vector2f.add(ship.getLocation(), loc, loc);
			engine.addHitParticle(loc, ship.getVelocity(), 24f, 1f, new Color(0, 208, 255, 255));
		}
		
		interval.advance(amount);
		if (!interval.intervalElapsed()) {return;}

		if (system.isActive() || system.isCoolingDown()) {return;}

		final Vector2f loc = new Vector2f(ship.getLocation());
		// The lane's half-width is the ship's own collision radius plus EXTRA_WIDTH, measured
		// sideways from the ship's center.
		final float rad = ship.getCollisionRadius() + EXTRA_WIDTH;
		final float fac = ship.getFacing();
		ShipAPI closest = Misc.findClosestShipEnemyOf(ship, loc, ShipAPI.HullSize.FRIGATE, TARGET_RANGE, true, new Misc.FindShipFilter() {
			@Override
			public boolean matches(ShipAPI ship) {
				// Inside the filter, ship is the candidate enemy rather than this AI's ship; loc,
				// rad and fac are fixed before the search begins.
				return isInFrontOf(loc, rad, fac, ship.getLocation());
			}
		});

		if (closest != null) {
			ship.useSystem();
		}
	}

	protected static boolean isInFrontOf(Vector2f location, float radius, float facing, Vector2f point) {
		// A zero or negative radius shrinks the lane to a single ray, which only a point at
		// exactly the facing angle can pass.
		if (radius <= 0) {
			return Misc.getAngleInDegreesStrict(location, point) == Misc.normalizeAngle(facing);
		} else {
			// point must lie in the half-plane in front of location
			if (!Misc.isInArc(facing, 180f, location, point)) return false;

			// project point onto the segment across the facing; inside the segment means within radius sideways

			Vector2f add = Misc.getUnitVectorAtDegreeAngle(facing + 90f);
			add.scale(radius);

			Vector2f p1 = Vector2f.add(location, add, new Vector2f());

			add.scale(-1f);
			Vector2f p2 = Vector2f.add(location, add, new Vector2f());

			// u is the projection of the point onto the segment from p1 to p2, as a fraction of
			// its length; e.g. radius 50 and a point 30 units to the p1 side give u = 2000 / 10000
			// = 0.2 (inside), while 60 units gives -0.1 (outside).
			float u = (point.x - p1.x) * (p2.x - p1.x) + (point.y - p1.y) * (p2.y - p1.y);
			float denom = Vector2f.sub(p2, p1, new Vector2f()).lengthSquared();
			u = u / denom;

			return u >= 0f && u <= 1f;
		}
	}

}
