/*
 * Ship-system script that, at full effect, readies every large energy weapon and holds its aim
 * near the bow, while raising energy weapon damage and range, cutting their flux cost, and sharply
 * cutting speed and turn rate. During OUT the weapon bonuses fade only to 70 percent, while the
 * mobility penalty fades fully. unapply removes every modifier.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

public class jkf_high_eng extends BaseShipSystemScript {

	public static final float DAMAGE_BONUS = 50f;
	public static final float RANGE_BONUS = 25f;
	public static final float FLUX_COST_BONUS = -25f;
	
	public static final float SPEED_BONUS = -95f;
	public static final float TURN_RATE_BONUS = -75f;
	public static final float MAX_DECREASE = 0.3f;
	
	public static final float MAX_DECREASE_DEBUFF = 1.0f;
	public static final float OFFSET = 15f;

	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		
		float level = 0f;
		float level_debuff = 0f;
		
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
			
			// The weapon refresh runs on every call where effectLevel is exactly 1, not once: it
			// repairs the weapon, clears its cooldown when it is not firing, and refills ammo to
			// one burst, capped at max ammo.
			if (effectLevel == 1f) {
				for (WeaponAPI weapon : ship.getAllWeapons())
				{
					if(weapon.getSize() == WeaponAPI.WeaponSize.LARGE && weapon.getType() == WeaponAPI.WeaponType.ENERGY)
					{
						weapon.repair();
						if (!weapon.isFiring() && weapon.getCooldownRemaining() > 0)
							weapon.setRemainingCooldownTo(0);
						if(weapon.usesAmmo() && weapon.getAmmo() < weapon.getSpec().getBurstSize())
							weapon.setAmmo(Math.min(weapon.getSpec().getBurstSize(), weapon.getSpec().getMaxAmmo()) );
						
						weapon.setCurrAngle(limited_angle(ship.getFacing(), weapon.getCurrAngle()));
					}
				}
				
				level = 1f;
				level_debuff = 1f;
				
			}else if(state == State.OUT)
			{
				// Weapon bonuses scale from 1 down to 0.7 and the debuff from 1 down to 0 as
				// effectLevel falls; at 0.5, level is 0.85 (damage +42.5%) and level_debuff is
				// 0.5. In IN below full effect, both stay 0, so every modifier is neutral.
				level = effectLevel*MAX_DECREASE+(1-MAX_DECREASE);
				level_debuff = effectLevel*MAX_DECREASE_DEBUFF+(1-MAX_DECREASE_DEBUFF);
			}
			
			stats.getEnergyWeaponDamageMult().modifyPercent(id, DAMAGE_BONUS * level);
			stats.getEnergyWeaponRangeBonus().modifyPercent(id, RANGE_BONUS * level);
			stats.getEnergyWeaponFluxCostMod().modifyPercent(id, FLUX_COST_BONUS * level);
			
			// Percent penalties become multipliers: at level_debuff 1, speed is 1 - 0.95 = 0.05 of
			// normal and turn rate is 0.25.
			stats.getMaxSpeed().modifyMult(id, (1+SPEED_BONUS * level_debuff*0.01f));
			stats.getMaxTurnRate().modifyMult(id, (1+TURN_RATE_BONUS*level_debuff*0.01f));
		}
		return;
	}

	// Clamps the weapon angle to within OFFSET degrees of the ship's facing
	private float limited_angle(float facing, float currAngle)
	{
		// Works on the angle relative to facing, adding 360 when it is negative; offsets between
		// OFFSET and 180 clamp to OFFSET, and those between 180 and 360-OFFSET clamp to
		// 360-OFFSET. Example: facing 350 and weapon 10 give -340, then 20, clamped to 15; adding
		// 350 gives 365, wrapped to 5.
		float currA2 = currAngle-facing;
		float angle = 0f;
		if(currA2<0f)currA2+=360;
		angle = currA2;
		if(currA2>OFFSET && currA2<180f){
			angle = OFFSET; }
		else if(currA2>180f && currA2<360-OFFSET){
			angle = 360-OFFSET;
		}
		angle += facing;
		if(angle>360)angle-=360f;
		
		return angle;
	}
	
	public void unapply(MutableShipStatsAPI stats, String id) {
		
		stats.getEnergyWeaponDamageMult().unmodify(id);
		stats.getEnergyWeaponRangeBonus().unmodify(id);
		stats.getEnergyWeaponFluxCostMod().unmodify(id);
		
		stats.getMaxSpeed().unmodify(id);
		stats.getMaxTurnRate().unmodify(id);
	}

	/**
	 * One row during IN and ACTIVE; two during OUT, where the second is flagged as a debuff; other
	 * cases return null.
	 */
	public StatusData getStatusData(int index, State state, float effectLevel) {
		if (state == State.IN || state == State.ACTIVE) {
			if (index == 0) {
				return new StatusData("重新装填大型能量武器", false);
			}
		} else if (state == State.OUT) {
			if (index == 0) {
				return new StatusData("提升能量武器性能", false);
			}
			if (index == 1) {
				return new StatusData("降低机动性", true);
			}
		}
		return null;
	}
}
