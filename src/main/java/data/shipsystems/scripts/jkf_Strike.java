/*
 * Ship-system script that braces the ship, then launches it forward, then sets off a
 * high-explosive blast where it stands. apply runs with the current state each time it is called:
 * IN doubles mass, cuts top speed, doubles turning and cuts armor and hull damage taken to 5
 * percent; ACTIVE sets a one-time launch velocity and adds a flat speed bonus; OUT spawns the
 * explosion once and zeroes the repair-time multipliers. The three init flags limit each one-time
 * step to the first call in its state, and unapply clears them and undoes the mass change. Every
 * modifier is keyed by id, so a later call with the same id replaces an earlier one.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class jkf_Strike extends BaseShipSystemScript {
	
	public static final float SPEED_BOOST = 500;
	public static final float RESIST_MULT = 0.05f;
	/**
	 * MASS_SCALAR and MASS_UNSCALAR below must stay reciprocals: IN multiplies mass by 2 and
	 * unapply by 0.5, so 1000 becomes 2000 and returns to 1000; any other pair changes the mass on
	 * every use.
	 */
	public static final float MASS_SCALAR = 2f;
	
	public static final float TURN_BOOST = 2f;
	public static final float TURN_CLAMP = 0.2f;
	
	public static final float EXPLOSION_DAMAGE = 4500;
	public static final float EXPLOSION_R = 500;
	
	public static final Color explosionColor =     new Color(0,255,225);
	public static final Color particleColor =  new Color(0,255,178);
	public static final Color jitterColor = new Color(0,196,255,64);
	public static final Color jitterColor2 = new Color(0,149,255,64);
	
	public static final float MASS_UNSCALAR = 0.5f;
	/**
	 * One spec is shared by every instance of this script, and its damage type is set just before
	 * each spawn. Radius and damage are passed as full and halved pairs, 500 with 250 and 4500
	 * with 2250.
	 */
	public static final DamagingExplosionSpec spec = new DamagingExplosionSpec(2f, EXPLOSION_R, EXPLOSION_R/2, EXPLOSION_DAMAGE, EXPLOSION_DAMAGE/2, 
							CollisionClass.PROJECTILE_FF, CollisionClass.PROJECTILE_FIGHTER, 
			10f, 5f, 2f, 25, particleColor, explosionColor);
	
	/**
	 * One-shot guards for the first call in IN, ACTIVE and OUT; in_init also records that mass was
	 * scaled, so unapply halves it only once.
	 */
	protected boolean in_init = false;
	protected boolean ac_init = false;
	protected boolean ou_init = false;
	
	/**
	 * Seconds summed over unapply calls while ou_init is still set; past 0.75 s ou_init is dropped
	 * even if the engine stays flamed out.
	 */
	protected float ou2t = 0f;
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = (ShipAPI) stats.getEntity();
		
		if (state == State.IN) {
			
			if(!in_init)
			{
				Global.getSoundPlayer().playSound("JKF_strike_start", 1f, 0.33f, ship.getLocation(), ship.getVelocity());
				// Velocity is zeroed on entry so the brace starts from a standstill.
				ship.getVelocity().set(0,0);
				ship.setMass(ship.getMass()*MASS_SCALAR);
				in_init = true;
			}
			
			// Removing the ACTIVE flat bonuses keeps a repeated IN from carrying over launch
			// speed; the 0.1 multiplier caps top speed at a tenth.
			stats.getMaxSpeed().unmodifyFlat(id);
			stats.getMaxSpeed().modifyMult(id, 0.1f);
			stats.getAcceleration().unmodify(id);
			
			// ACTIVE later replaces this doubling with TURN_CLAMP under the same id, cutting
			// turning to a fifth.
			stats.getMaxTurnRate().modifyMult(id, TURN_BOOST);
			stats.getTurnAcceleration().modifyMult(id, TURN_BOOST);
			
			// Engine damage taken becomes zero, and repair modifiers left from a previous OUT are
			// removed.
			stats.getArmorDamageTakenMult().modifyMult(id, RESIST_MULT);
			stats.getHullDamageTakenMult().modifyMult(id, RESIST_MULT);
			stats.getEngineDamageTakenMult().modifyMult(id, 0.0f);
			stats.getCombatEngineRepairTimeMult().unmodify(id);
			stats.getCombatWeaponRepairTimeMult().unmodify(id);
			ship.setJitter(null, jitterColor, effectLevel, 5 , 50f);
			
		}
		else if (state == State.ACTIVE) {
			
			// Launch velocity is set once; after that, the flat max-speed and acceleration bonuses
			// of SPEED_BOOST keep the ship near that speed.
			if(!ac_init)
			{
				// Launch the ship forward along its facing (degrees converted to radians)
				ship.getVelocity().set(SPEED_BOOST*(float)Math.cos(ship.getFacing()/57.3f), SPEED_BOOST*(float)Math.sin(ship.getFacing()/57.3f));
				ac_init = true;
			}
			
			// The IN multiplier is removed so the flat SPEED_BOOST is not cut to a tenth.
			stats.getMaxSpeed().unmodifyMult(id);
			stats.getMaxSpeed().modifyFlat(id, SPEED_BOOST);
			stats.getAcceleration().modifyFlat(id, SPEED_BOOST);
			
			stats.getMaxTurnRate().modifyMult(id, TURN_CLAMP);
			stats.getTurnAcceleration().modifyMult(id, TURN_CLAMP);
			
			stats.getArmorDamageTakenMult().modifyMult(id, RESIST_MULT);
			stats.getHullDamageTakenMult().modifyMult(id, RESIST_MULT);
			stats.getEngineDamageTakenMult().modifyMult(id, 0.0f);
			stats.getCombatEngineRepairTimeMult().unmodify(id);
			stats.getCombatWeaponRepairTimeMult().unmodify(id);
			ship.setJitter(null, jitterColor2, effectLevel, 5 , 50f);
			
			// A flameout ends the charge early: forceState moves the system into OUT, which leads
			// into the OUT branch and its explosion.
			boolean enginedown = false;
			if(ship.getEngineController() != null)
			{
				if(ship.getEngineController().isFlamingOut() || ship.getEngineController().isFlamedOut())
					enginedown = true;
			}
			
			if(enginedown && ship.getSystem() != null)
			{
				ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0f);
			}
			
		} else if (state == State.OUT) {
			
			if(!ou_init)
			{
				// The position is copied into a new vector so the blast point does not share the
				// ship's own location object.
				Vector2f explosionLocation = Vector2f.add(ship.getLocation(), new Vector2f(), new Vector2f());
				ship.getVelocity().set(0,0);
				
				spec.setDamageType(DamageType.HIGH_EXPLOSIVE);
				Global.getCombatEngine().spawnDamagingExplosion(spec, ship, explosionLocation, false);
				
				ou_init = true;
			}
			
			stats.getMaxSpeed().unmodify(id);
			stats.getAcceleration().unmodify(id);
			
			stats.getMaxTurnRate().unmodify(id);
			stats.getTurnAcceleration().unmodify(id);
			
			stats.getArmorDamageTakenMult().unmodify(id);
			stats.getHullDamageTakenMult().unmodify(id);
			// Engine damage taken stays zero, and engine and weapon repair-time multipliers become
			// zero for the wind-down; unapply keeps these while ou_init is set.
			stats.getEngineDamageTakenMult().modifyMult(id, 0.0f);
			stats.getCombatEngineRepairTimeMult().modifyMult(id, 0.0f);
			stats.getCombatWeaponRepairTimeMult().modifyMult(id, 0.0f);
			
		} else {
			// Any other state resets through unapply, which may run many times because its mass
			// change is guarded.
			unapply(stats, id);
		}
		
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
		
		ShipAPI ship = (ShipAPI) stats.getEntity();
		
		stats.getMaxSpeed().unmodify(id);
		stats.getAcceleration().unmodify(id);
		
		stats.getMaxTurnRate().unmodify(id);
		stats.getTurnAcceleration().unmodify(id);
		
		stats.getArmorDamageTakenMult().unmodify(id);
		stats.getHullDamageTakenMult().unmodify(id);
		
		// Mass is halved only if IN scaled it, so a repeated call or one with no IN phase never
		// shrinks the ship.
		if(in_init)
		{
			ship.setMass(ship.getMass()*MASS_UNSCALAR);
			in_init = false;
		}
		ac_init = false;
		
		// After an OUT, the zero multipliers stay until the engine is no longer flamed out or 0.75
		// s has built up in ou2t; the following call takes the else branch and removes them.
		if(ou_init)
		{
			stats.getEngineDamageTakenMult().modifyMult(id, 0.0f);
			stats.getCombatEngineRepairTimeMult().modifyMult(id, 0.0f);
			stats.getCombatWeaponRepairTimeMult().modifyMult(id, 0.0f);
			
			boolean enginedown = false;
			if(ship.getEngineController() != null)
			{
				if(ship.getEngineController().isFlamingOut() || ship.getEngineController().isFlamedOut())
					enginedown = true;
			}
			if(!enginedown)
			{
				ou_init = false;
			}
			
			ou2t += Global.getCombatEngine().getElapsedInLastFrame();
			
			if(ou2t > 0.75f)
			{
				ou_init = false;
			}
		}
		else
		{
			ou2t = 0f;
			stats.getEngineDamageTakenMult().unmodify(id);
			stats.getCombatEngineRepairTimeMult().unmodify(id);
			stats.getCombatWeaponRepairTimeMult().unmodify(id);
		}
	}

	public StatusData getStatusData(int index, State state, float effectLevel) {
		// Rows exist only in IN, ACTIVE and OUT: row 0 in all three, row 1 with text that depends
		// on the phase, row 2 only in ACTIVE; everything else returns null.
		if(state == State.IN || state == State.ACTIVE || state == State.OUT)
		{
			if (index == 0) {
				return new StatusData("动能增加", false);
			}
			else if (index == 1) {
				if(state == State.IN || state == State.ACTIVE)
					return new StatusData("受到的伤害减少", false);
				else
					return new StatusData("修复武器和引擎", false);
			}
			else if (index == 2 && state == State.ACTIVE) {
				return new StatusData("引擎动力增强", false);
			}
		}
		return null;
	}

}
