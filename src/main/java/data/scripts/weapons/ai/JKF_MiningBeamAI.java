/*
 * Autofire AI for a mining beam. It aims only at asteroids, or at hulks and ship pieces when no
 * asteroid is in reach, and never at live ships or missiles. Every 0.3 to 0.4 seconds it rescans
 * for the nearest candidate in range and inside the slot's arc. Every frame it turns the weapon
 * toward the kept target with its own clamped turning and sets targetLock, which shouldFire
 * reports.
 */
package data.scripts.weapons.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.util.Iterator;

import org.lwjgl.util.vector.Vector2f;

public class JKF_MiningBeamAI implements AutofireAIPlugin {

    protected WeaponAPI weapon;
	protected CombatEngineAPI engine;
	/**
	 * Kept between scans and dropped only by a rescan or forceOff.
	 */
	protected CombatEntityAPI target = null;
	protected boolean targetLock = false;
	
	protected IntervalUtil inter = new IntervalUtil(.3f, .4f);
	
	public JKF_MiningBeamAI(WeaponAPI weapon) {
		this.weapon = weapon;
		this.engine = Global.getCombatEngine();
	}

	public void advance(float amount) {
		inter.advance(amount);
		if (inter.intervalElapsed()) {
			//Lets find an asteroid we could refine
			target = null;
			// d starts at the range and shrinks with each closer find, so the scan keeps the
			// nearest candidate.
			float d = weapon.getRange();
			float slotF = 0f;
			// Without a slot or ship, the facing of 0 and arc of 360 accept any direction.
			float slotA = 360f;
			if (weapon.getSlot() != null && weapon.getShip() != null) {
				slotA = weapon.getSlot().getArc();
				slotF = weapon.getSlot().computeMidArcAngle(weapon.getShip());
			}
			for (CombatEntityAPI as : engine.getAsteroids()) {
				float d1 = Misc.getDistance(weapon.getLocation(), as.getLocation());
				if (d1 < d && Misc.isInArc(slotF, slotA, weapon.getLocation(), as.getLocation())) {
					target = as;
					d = d1;
				}
			}
			// Hulks are searched only when no asteroid qualifies, so an asteroid at the edge of
			// range beats a nearer hulk.
			if (target == null) {
				d = weapon.getRange();
				float boxSize = d * 2;
				// The grid query box reaches the range on each side, so the true distance is
				// still checked below.
				Iterator<Object> iterator = engine.getAllObjectGrid().getCheckIterator(weapon.getLocation(), boxSize, boxSize);
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					if (obj instanceof ShipAPI) {
						ShipAPI hulk = (ShipAPI) obj;
						if (hulk.isHulk() || hulk.isPiece()) {
							float d1 = Misc.getDistance(weapon.getLocation(), hulk.getLocation());
							if (d1 < d && Misc.isInArc(slotF, slotA, weapon.getLocation(), hulk.getLocation())) {
								target = hulk;
								d=d1;
							}
						}
					}
				}
			}
		}
		// The target can leave play between scans, so it is checked here every frame.
		if (target != null && engine.isEntityInPlay(target)) {
			float r, arc;
			float targetAngle = Misc.getAngleInDegreesStrict(weapon.getLocation(), target.getLocation());
			// Turning is skipped while the weapon is disabled and when amount is 0.
			if (!weapon.isDisabled() && amount > 0f) {
				turnWeapon(weapon, amount, targetAngle, null, null, null);
			}
			float d = Misc.getDistance(weapon.getLocation(), target.getLocation());
			// Out of range, the weapon still turns toward the target but cannot fire.
			if (d > weapon.getRange()) {
				targetLock = false;
				return;
			} else {
				r = target.getCollisionRadius();
				// With the weapon inside the target's collision radius, it locks whatever its
				// angle.
				if (r >= d) {
					targetLock = true;
				} else {
					arc = 0f;
					if (r > 0f) {
						// c is the tangent length, and atan(r/c) is the half-angle the target
						// spans. For d=500 and r=300, c=400 and arc is about 36.9.
						float c = (float)Math.sqrt(d * d - r * r);
						arc = (float)Math.atan(r / c) * Misc.DEG_PER_RAD;
					}
					arc = Math.max(1f, arc);
					// Lock tolerance never drops below 30 degrees. For r=50 and d=500, the
					// computed arc of about 5.7 is replaced by 30.
					arc = Math.max(30f, arc);
					targetLock = Misc.isInArc(weapon.getCurrAngle(), arc, targetAngle);
				}
			}
		} else {
			targetLock = false;
		}
	}
	
	public boolean shouldFire() {
		return (target != null && engine.isEntityInPlay(target) && targetLock);
	}
	
	public void forceOff() {
		target = null;
		targetLock = false;
	}

	public Vector2f getTarget() {
		return (target != null && engine.isEntityInPlay(target))?target.getLocation(): null;
	}

	/**
	 * Targets only come from asteroids and hulks, so there is never a ship target.
	 */
	public ShipAPI getTargetShip() {
		return null;
	}

	public WeaponAPI getWeapon() {
		return weapon;
	}

	public MissileAPI getTargetMissile() {
		return null;
	}
	
	/**
	 * Null arguments fall back to the weapon's turn rate, the slot angle plus ship facing, and the
	 * slot arc. If the target is inside the mount arc and within snapArc of the current angle, the
	 * weapon snaps onto it. Otherwise it takes one step toward the target.
	 */
	private static void turnWeapon(WeaponAPI weapon, float amount, float target, Float turnRate, Float arcAngle, Float arc) {
		if (turnRate == null) turnRate = weapon.getTurnRate();
		if (arcAngle == null) arcAngle = weapon.getSlot().getAngle() + weapon.getShip().getFacing();
		if (arc == null) arc = weapon.getSlot().getArc();
		// Snap window is twice this frame's turn. At 30 deg/s and amount 0.1, it is a 6-degree
		// arc, 3 degrees either side.
		float snapArc = turnRate * amount * 2.0f;
		float ang = Misc.normalizeAngle(arcAngle);
		if (Misc.isInArc(ang, arc, target)) {
			if (Misc.isInArc(weapon.getCurrAngle(), snapArc, target)) {
				weapon.setCurrAngle(target);
				return;
			}
		}
		// True when the target lies in the half-circle counter-clockwise of the current angle. The
		// step is then positive, otherwise negative.
		if (Misc.isInArc((weapon.getCurrAngle() + 90f), 180f, target)) {
			turnWeapon(weapon, amount, turnRate, arcAngle, arc);
		} else {
			turnWeapon(weapon, -amount, turnRate, arcAngle, arc);
		}
	}

	/**
	 * Moves turnRate times amount degrees, where a negative amount turns clockwise, and the result
	 * is kept inside the mount arc by addAngle.
	 */
	private static void turnWeapon(WeaponAPI weapon, float amount, Float turnRate, Float arcAngle, Float arc) {
		if (turnRate == null) turnRate = weapon.getTurnRate();
		if (arcAngle == null) arcAngle = weapon.getSlot().getAngle() + weapon.getShip().getFacing();
		if (arc == null) arc = weapon.getSlot().getArc();
		weapon.setCurrAngle(addAngle(weapon.getCurrAngle(), turnRate * amount, arcAngle, arc));
	}

	// Adds an angle to base, clamped to the arc centred on arcAngle
	private static float addAngle(float base, float add, float arcAngle, float arc) {
		// A full circle has no edges: both would normalise to the same angle.
		if (arc >= 360f) return base + add;
		// max and min are normalised, so an arc that crosses 0 gives max < min. For arcAngle 0 and
		// arc 90, max is 45 and min is 315.
		float max = Misc.normalizeAngle(arcAngle + arc / 2f);
		float min = Misc.normalizeAngle(arcAngle - arc / 2f);
		base = limitAngle(base, min, max);
		float addmax = (max - base);
		float addmin = (min - base);
		// In the wrapping case, limits are measured around the 0 crossing. With max 45 and min
		// 315: a base of 10 gets addmax 35 and addmin -55, and a base of 340 gets addmax 65 and
		// addmin -25.
		if (max < min) {
			if (base <= max) {
				addmax = (max - base);
				addmin = (min - 360f - base);
			} else {
				addmax = (max + 360f - base);
				addmin = (min - base);
			}
		}
		add = Math.max(addmin, Math.min(add, addmax));
		base += add;
		return base;
	}

	/**
	 * Returns the normalised angle if it lies in [min, max] going counter-clockwise. Otherwise it
	 * returns the nearer edge, with ties going to min.
	 */
	private static float limitAngle(float angle, float min, float max) {
		angle = Misc.normalizeAngle(angle);
		min = Misc.normalizeAngle(min);
		max = Misc.normalizeAngle(max);
		if (max >= min) {
			if (angle >= min && angle <= max) return angle;
			if (Misc.getAngleDiff(angle, min) <= Misc.getAngleDiff(angle, max)) return min;
			return max;
		} else {
			// A wrapping arc contains angles at or above min or at or below max.
			if (angle >= min || angle <= max) return angle;
			if (Misc.getAngleDiff(angle, min) <= Misc.getAngleDiff(angle, max)) return min;
			return max;
		}
	}
}
