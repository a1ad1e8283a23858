/*
 * After the ship leaves phase, its damage to ships is scaled by where the hit lands relative to
 * the target's facing: up to double damage from behind, down to half from the front. JKF_splis
 * watches the phase state and runs the timer, and it is attached once at ship creation. Each
 * combat frame, drones whose mothership is this ship get a JKF_splisDem that forwards to that same
 * listener, so they share its timer.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class JKF_superphase extends BaseHullMod {
	/**
	 * Total effect time is TIME_ACTIVE + TIME_DOWN = 4 seconds. Over the last TIME_DOWN second the
	 * strength falls linearly.
	 */
	public static final float TIME_ACTIVE = 3f;	//持续时间

	public static final float TIME_DOWN=1f; //效果衰减时间
	
	public static final float BACK_ARC = 60f;
	
	public static final float FRONT_ARC = 240f;
	
	public static final float MAX_DAMAGE = 2f;
	public static final float MIN_DAMAGE = 0.5f;
	
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		// The class check keeps the ship from getting a second listener when this runs again.
		if (!ship.hasListenerOfClass(JKF_splis.class)) {
			ship.addListener(new JKF_splis(ship));
		}
		
	}
	
	public void advanceInCombat(ShipAPI ship, float amount) {
		//母舰的无人机共享相同的伤害修正
		for (ShipAPI drone : Global.getCombatEngine().getShips()) {
			// Every ship is scanned each frame. The hasListenerOfClass check ensures each drone
			// gets only one wrapper.
			if (drone.isDrone() && !drone.hasListenerOfClass(JKF_splisDem.class) && drone.getAIFlags() != null && 
					drone.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP) instanceof ShipAPI && (ShipAPI)drone.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP)==ship) {
				if (ship.hasListenerOfClass(JKF_splis.class)) {
					// The first JKF_splis is used, so the drone reads the mothership's timer
					// rather than its own.
					drone.addListener(new JKF_splisDem(ship.getListeners(JKF_splis.class).get(0)));
				}
			}
		}
	}

	
	
	public static class JKF_splis implements AdvanceableListener, DamageDealtModifier {
		public static final String KEY = "jkf_superphase_lis";
		protected ShipAPI ship;
		protected boolean phased = false;
		protected float timer = 0f;
				
		public JKF_splis(ShipAPI ship) {
			this.ship = ship;
		}
		
		public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
			// No modification while the timer has run out, including slightly negative values left
			// by advance.
			if (timer <= 0f) return null;
			if (target instanceof ShipAPI) {
				//命中目标背面时增伤，正面时减伤，中间区域线性过渡
				float dir = Misc.getAngleInDegreesStrict(target.getLocation(), point);
				// The angle is between the target's facing and the direction from its centre to
				// the hit point, so 0 is a dead-front hit and 180 is dead-rear.
				float ang = Misc.getAngleDiff(target.getFacing(), dir);
				// With FRONT_ARC 240 and BACK_ARC 60: angMax = (360-60)/2 = 150 and angMin =
				// 150-30 = 120. Hits at 150 or more get the full bonus, and hits at 120 or less
				// get the full reduction.
				float angMin = (360f - (360f - FRONT_ARC) / 2f) / 2f - BACK_ARC / 2f;
				float angMax = (360f - (360f - FRONT_ARC) / 2f) / 2f;
				
				if (timer < TIME_DOWN) {
					// Example: with 0.5 s left, effect is 0.5. A rear hit gets +50% and a front
					// hit gets a 0.75 multiplier.
					float effect = timer / TIME_DOWN;
					if (ang >= angMax) {
						damage.getModifier().modifyPercent(KEY, (MAX_DAMAGE - 1f) * 100f * effect);
					} else if (ang <= angMin) {
						damage.getModifier().modifyMult(KEY, 1f + (MIN_DAMAGE - 1f) * effect);
					} else {
						// Inside the 120 to 150 band the midpoint is neutral. At 135, level is 0.5
						// and rescales to 0, so there is no change. At 142.5, level is 0.75,
						// rescales to 0.5, and gives +50%.
						float level = (ang - angMin) / (angMax - angMin);
						if (level >= 0.5f) {
							level = (level - 0.5f) * 2f;
							damage.getModifier().modifyPercent(KEY, (MAX_DAMAGE - 1f) * 100f * level * effect);
						} else {
							level = (0.5f - level) * 2f;
							damage.getModifier().modifyMult(KEY, 1f + (MIN_DAMAGE - 1f) * level * effect);
						}
					}
				} else {
					if (ang >= angMax) {
						damage.getModifier().modifyPercent(KEY, (MAX_DAMAGE - 1f) * 100f);
					} else if (ang <= angMin) {
						damage.getModifier().modifyMult(KEY, MIN_DAMAGE);
					} else {
						float level = (ang - angMin) / (angMax - angMin);
						if (level >= 0.5f) {
							level = (level - 0.5f) * 2f;
							damage.getModifier().modifyPercent(KEY, (MAX_DAMAGE - 1f) * 100f * level);
						} else {
							level = (0.5f - level) * 2f;
							damage.getModifier().modifyMult(KEY, 1f + (MIN_DAMAGE - 1f) * level);
						}
					}
				}
				// Returning KEY marks that this modifier changed the damage.
				return KEY;
			}
			return null;
		}
		
		public void advance(float amount) {
			boolean phasing = ship.isPhased();
			// The timer starts only on the frame when phasing ends, not while the ship is phased.
			// Phasing again does not clear a running timer.
			if (phased && !phasing) {
				timer = TIME_ACTIVE + TIME_DOWN;
			}
			phased = phasing;
			if (timer > 0f) {
				timer -= amount;
			}
		}
	}
	
	
	public static class JKF_splisDem implements DamageDealtModifier {
		protected JKF_splis lis;
		
		public JKF_splisDem(JKF_splis lis) {
			this.lis = lis;
		}

		public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
			// The drone's own hit point and target go through the mothership listener's angle and
			// timer logic.
			return lis.modifyDamageDealt(param, target, damage, point, shieldHit);
		}
	}
}
