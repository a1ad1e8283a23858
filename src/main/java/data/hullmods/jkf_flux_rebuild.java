/*
 * Gives each carrier a timed cycle: a 35-second cooldown, then an active window of 5 seconds once
 * hard or total flux exceeds 85%. During the window flux is zeroed every frame, and every 0.2 s a
 * ring of arcs expands and one random ship in range is struck. advanceInCombat keeps a separate
 * instance per ship in custom data and runs the cycle on that instance's tracker. active calls
 * spawn_circular_emp_effect, findtarget and applydamage in that order. Outside the window
 * dissipation stops while enemies are in range, a vent is ordered at high flux during cooldown,
 * and venting is otherwise blocked.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class jkf_flux_rebuild extends BaseHullMod {
	
	/*
	 * 需要黑名單"fluxbreakers"
	 * 需要黑名單"jkf_vf"
	 */
	
	private static final float MAX_DISTANCE = 2000f;//MAX ARC長度
	
	private static final float  CHANCE_CHOOSE_ALLY = 0.5f;  //電到友軍的機率(獨立)
	
	private static final float  INT = 0.2f;  //每幾秒電一次
		
	private static final float  DAMAGE = 0.05f;//目標結構值*此數值=直接扣血
		
	private static final float  DAMAGE_ALLY = 0.005f;//友軍結構值*此數值=直接扣血

	private static final float THICKNESS = 10f;//閃電寬度
	
	private static final Color EMP_COLOR = new Color(0,157,255,255);
	private static final Color EMP_CORE_COLOR = new Color(255,255,255,255);	
	
	private static final Color EFFECT_COLOR = new Color(72,191,255,150);
	private static final Color EFFECT_CORE_COLOR = new Color(148,233,255,255);		
	
	private static final String SOUND_ID = "realitydisruptor_emp_impact"; //閃電聲
	
	private static final float CD = 35f;//冷卻時間
	/**
	 * With CD 35 and ACTIVE 5, tracker's elapsed time runs 0 to 35 in cooldown, jumps by 5 at the
	 * trigger, runs 40 to 45 while active, then resets to 0.
	 */
	private static final float ACTIVE = 5f;//持續時間
	private static final float WEAPON_FLUX_MULT = 1f;//武器熱量倍率
	
	private static final String NAME = "神明之怒";

	private static final float BOSS_EMP = 200f;//電boss的數值
	private IntervalUtil tracker = new IntervalUtil(85f,85f);
	private IntervalUtil tracker2 = new IntervalUtil(INT,INT);
        private static final String KEY = "JKF_flux_rebuild_fd";
        
	/**
	 * The jitter shows on every call, but the ring and the strike happen only on calls where
	 * tracker2 completes its 0.2 s interval, about 25 times per activation.
	 */
	private void active(ShipAPI ship, float step, boolean is_just_on, float amount) 
	{
		ship.setJitterUnder(new Object(), EMP_COLOR, 1f, 5, 4f, 8f);
          
		tracker2.advance(amount);
		if (!tracker2.intervalElapsed()) return;
		
		spawn_circular_emp_effect(ship.getLocation(),step,ship.getShieldRadiusEvenIfNoShield(),ship.getShieldRadiusEvenIfNoShield()+MAX_DISTANCE,EFFECT_COLOR,EFFECT_CORE_COLOR,12);
		
		
		int enemy = 1;
		if (ship.getOwner() == 1){enemy = 0;}
		ShipAPI target = findtarget(ship);
		
		if (target == null) return;
		
		boolean is_enemy = false;
		if (target.getOwner() == enemy)
		{
			is_enemy = true;
		}
		applydamage(ship,target,is_enemy);		
		
	}
	/**
	 * Draws num visual arcs as chords of one circle around location. step in (0, 1] sets both the
	 * radius and the rotation, and any other step, such as the 0 sent on the trigger frame, draws
	 * nothing.
	 */
	private void spawn_circular_emp_effect(Vector2f location, float step,float minDistance,float maxDistance,Color color,Color core,int num)
	{
            
		if (!(step > 0f && step <= 1f)) return ;
		
		CombatEngineAPI engine = Global.getCombatEngine();
		
		//6.283約為2π
		final float angle = 6.283f * step;
		final float arc = 6.283f / num;
			
		for (int i=0; i<num; i++)
		{
			Vector2f s = new Vector2f();
			Vector2f e = new Vector2f();
			
			// With a 100 shield radius and step 0.5, r = 0.5 × 2000 + 100 = 1100.
			float r = (step) * (maxDistance-minDistance)+minDistance;
			
			s.setX(r * (float)Math.cos(angle+i*arc));
			s.setY(r * (float)Math.sin(angle+i*arc));
			
			e.setX(r * (float)Math.cos(angle+(i+1)*arc));
			e.setY(r * (float)Math.sin(angle+(i+1)*arc));
						
			engine.spawnEmpArcVisual(Vector2f.add(location,s,new Vector2f()), null, Vector2f.add(location,e,new Vector2f()), null,  20f,color,core);
		}
	}
	/**
	 * Keeps live non-fighters other than the ship whose gap is within MAX_DISTANCE. Every enemy is
	 * kept, and each other ship is kept only if its own CHANCE_CHOOSE_ALLY roll succeeds. One is
	 * then picked uniformly, or null is returned if none remain.
	 */
	private ShipAPI findtarget(ShipAPI ship)
	{
		ShipAPI result = null;
		
		List<ShipAPI> targets = new ArrayList<>();
		
		int enemy = 1;
		if (ship.getOwner() == 1){enemy = 0;}
		
		Vector2f sl = ship.getLocation();
		
		for (ShipAPI target : Global.getCombatEngine().getShips())
		{
			if (target == ship) continue;
			if (target.isFighter()) continue;
			
			if (!target.isAlive()) continue;

			Vector2f tl = target.getLocation();
			
			// Gap is measured edge to edge: centers 2500 apart with radii 200 and 400 give 1900,
			// which is inside 2000.
			float gap = Vector2f.sub(tl,sl,new Vector2f()).length() - ship.getShieldRadiusEvenIfNoShield() - target.getShieldRadiusEvenIfNoShield();
			if (gap > MAX_DISTANCE) continue;
			
			if (target.getOwner() == enemy)
			{
				targets.add(target);
			}
			else
			{
				if (Math.random()<CHANCE_CHOOSE_ALLY) 
				targets.add(target);
			}
		}		
		if (targets.size() !=0 )
		{
			result = targets.get((int)Math.floor(Math.random()*targets.size()));
		}
		return result;
	}
	/**
	 * Sets hitpoints directly, so armor and shields play no part. An enemy loses 5% of current
	 * hull minus 1, any other ship 0.5% minus 1, floored at 0. A 10000-hull enemy drops to 9501,
	 * an ally to 9951. The loss is always below current hull, so these strikes alone never bring
	 * hull to zero.
	 */
	private void applydamage(ShipAPI ship, ShipAPI target,boolean is_enemy)
	{
					float damage = 0f;
		if (is_enemy)
		{
			damage = target.getHitpoints() * DAMAGE -1;
			Color color = new Color(EMP_COLOR.getRed(), EMP_COLOR.getGreen(), EMP_COLOR.getBlue(),EMP_COLOR.getAlpha()/3);
			target.setJitter(new Object(), color, 1f, 5, 4f, 8f);	
		}
		else
		{
			damage = target.getHitpoints() * DAMAGE_ALLY -1;
		}
		if (damage < 0f) damage = 0f;
		target.setHitpoints(target.getHitpoints()-damage);	
		
		
		
		float emp = 0f;
		// EMP is 200 only when the carrier's owner is 1; otherwise the arc carries neither damage
		// nor EMP.
		if (ship.getOwner() == 1)emp +=BOSS_EMP;
		
		Global.getCombatEngine().spawnEmpArcPierceShields(ship, ship.getLocation(), null, target,  
                DamageType.ENERGY, 
                0,  //damage
                emp, // emp 
                100000f, // max range 
                SOUND_ID,
				THICKNESS, // thickness
				EMP_COLOR,
				EMP_CORE_COLOR
		);	
		
	}
	/**
	 * An overload time multiplier of 0 removes overload duration, and multipliers of 1 leave
	 * weapon flux costs unchanged.
	 */
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id)
	{
		stats.getOverloadTimeMod().modifyMult(id, 0f);	
		stats.getEnergyWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);	
		stats.getBallisticWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);	
		stats.getMissileWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);			
		if (stats.getVariant()==null) return;
		stats.getVariant().removeMod("fluxbreakers");
		stats.getVariant().removeMod("jkf_vf");
                
                // Each vent becomes 200 capacity and costs 10 dissipation: 20 vents give +4000
                // capacity and −200 dissipation.
                stats.getFluxCapacity().modifyFlat(id, stats.getVariant().getNumFluxVents()*200.0F);
                stats.getFluxDissipation().modifyFlat(id, -stats.getVariant().getNumFluxVents()*10.0F);
	}
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) 
	{
		// One hull mod object serves every ship, so each ship runs its own copy with its own timers.
		jkf_flux_rebuild own = (jkf_flux_rebuild) ship.getCustomData().get(KEY);
		// The copy stored under KEY finds itself when forwarded to, so forwarding goes only one
		// level deep and tracker state stays per ship.
		if (own == null) {own = new jkf_flux_rebuild(); ship.setCustomData(KEY, own);}
		if (own != this) {own.advanceInCombat(ship, amount); return;}
		boolean is_cd_ok = false;
                boolean is_active = false;
		boolean try_to_vent = false;
		
		if (tracker.getElapsed() <= CD)
		{
			tracker.advance(amount);
		}
		else
		{
			is_cd_ok = true;
		}
		
                //附近有敵人時無法耗散幅能
                if(ship.areAnyEnemiesInRange())
                {
                    // Dissipation is zero under KEY while enemies are in range. The active,
                    // venting and forced-vent branches below remove this modifier for the frame.
                    ship.getMutableStats().getFluxDissipation().modifyMult(KEY,0f);
                }
                else
                {
                    ship.getMutableStats().getFluxDissipation().unmodify(KEY);
                }
                
		if (tracker.getElapsed() >= CD + ACTIVE)  //ACTIVE
		{
                        is_active = true;
			tracker.advance(amount);
                        
                        
                        ship.getMutableStats().getFluxDissipation().unmodify(KEY);
                        if(ship.getFluxTracker()!=null)
                        {
                            ship.getFluxTracker().setCurrFlux(0.0F);
                            ship.getFluxTracker().setHardFlux(0.0F);
                        }
			// step = (elapsed − 40) / 5, so elapsed 42.5 gives 0.5 and the ring sits halfway out.
			active(ship,(tracker.getElapsed() - CD - ACTIVE) / ACTIVE,false,amount);
			if (tracker.getElapsed() > CD + ACTIVE + ACTIVE) tracker.setElapsed(0.0F);
		}		
		else if (ship.getFluxTracker() != null && ship.getFluxTracker().isVenting())
		{
			ship.getMutableStats().getFluxDissipation().unmodify(KEY);
		}
		else if (ship.getHardFluxLevel() > 0.85f || ship.getFluxLevel() > 0.85f )
		{
			if (is_cd_ok == true)
			{
				// Jumping by ACTIVE puts elapsed at or past 40, so the active branch takes over
				// from the next frame.
				tracker.advance(ACTIVE);
				active(ship,0f,true,amount);
			}
			else
			{	
				ship.getMutableStats().getFluxDissipation().unmodify(KEY);
				ship.giveCommand(ShipCommand.VENT_FLUX, null, 0);
				try_to_vent = true;
			}		
		}
		else if (!try_to_vent)
		{
			// In every other case venting is blocked, which leaves only the forced vent above 85%
			// flux or a vent already running.
			ship.blockCommandForOneFrame(ShipCommand.VENT_FLUX);
		}
		
		if (ship == Global.getCombatEngine().getPlayerShip())
		{
                    if(is_active)
                    {
			Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/phase_cloak.png", NAME +"(激活)", "系统激活", false);    
                    }
                    else if (is_cd_ok == true)
                    {
			Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/phase_cloak.png", NAME +"(就绪)", "系统就绪", false);    
                    }      
                    else 
                    {
			// The countdown truncates: elapsed 20.4 leaves 14.6, which is shown as 14.
			Global.getCombatEngine().maintainStatusForPlayerShip(KEY, "graphics/icons/hullsys/phase_cloak.png", NAME +"(冷却)", "剩余"+(int)(CD - tracker.getElapsed())+"秒", true);    
                    }
                    
                    if(ship.getMutableStats().getFluxDissipation().getModifiedValue()==0.0F)
                    {
                        Global.getCombatEngine().maintainStatusForPlayerShip(KEY+"2", "graphics/icons/hullsys/phase_cloak.png", NAME, "无法耗散幅能", true);  
                    }
		}	
        }

	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) 
	{
		// Index 0 gives "35"; any other index gives null.
		if (index == 0) return "" + (int)CD;
		
		return null;
	}
	
}
