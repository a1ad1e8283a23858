/*
 * Runs the same per-ship cycle as the blue variant, with a shorter 12-second cooldown. Once hard
 * or total flux exceeds 85%, an 8-second window opens that zeroes flux every frame. Every 0.1 s
 * during the window a red ring widens and one random ship in range is struck. A separate instance
 * per ship, kept in custom data, owns the tracker that advanceInCombat steps, and active chains
 * spawn_circular_emp_effect, findtarget and applydamage. Outside the window dissipation stops near
 * enemies, a vent is ordered at high flux during cooldown, and venting is otherwise blocked. Ships
 * in the player's fleet also have their hull bonus multiplied by zero.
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

public class jkf_flux_rebuild_S extends BaseHullMod {
	
	/*
	 * 需要黑名單"fluxbreakers"
	 * 需要黑名單"jkf_vf"
	 */
	
	private static final float MAX_DISTANCE = 2800f;//MAX ARC長度
	
	/**
	 * Each non-enemy ship in range rolls separately on every search; with 20 such ships, about one
	 * joins the candidate list on average.
	 */
	private static final float  CHANCE_CHOOSE_ALLY = 0.05f;  //電到友軍的機率(獨立)
	
	private static final float  INT = 0.1f;  //每幾秒電一次
		
	private static final float  DAMAGE = 0.15f;//目標結構值*此數值=直接扣血
		
	private static final float  DAMAGE_ALLY = 0.005f;//友軍結構值*此數值=直接扣血

	private static final float THICKNESS = 16f;//閃電寬度
	
	private static final Color EMP_COLOR = new Color(255,0,0,255);
	private static final Color EMP_CORE_COLOR = new Color(255,255,255,255);	
	
	private static final Color EFFECT_COLOR = new Color(237,72,255,150);
	private static final Color EFFECT_CORE_COLOR = new Color(255,148,212,255);		
	
	private static final String SOUND_ID = "realitydisruptor_emp_impact"; //閃電聲
	
	private static final float CD = 12f;//冷卻時間
	/**
	 * With CD 12 and ACTIVE 8, elapsed runs 0 to 12 in cooldown, jumps by 8 at the trigger, runs
	 * 20 to 28 while active, then resets to 0.
	 */
	private static final float ACTIVE = 8f;//持續時間
	private static final float WEAPON_FLUX_MULT = 1f;//武器熱量倍率
	
	private static final String NAME = "神明之怒";

	private static final float BOSS_EMP = 200f;//電boss的數值
	private IntervalUtil tracker = new IntervalUtil(48f,48f);
	private IntervalUtil tracker2 = new IntervalUtil(INT,INT);
        private static final String KEY = "JKF_flux_rebuild_fd_S";
        
	/**
	 * The jitter shows on every call, but the ring and the strike occur only when tracker2
	 * completes its 0.1 s interval, about 80 times per activation.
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
	 * Forms a ring from num visual arc chords around location. A step in (0, 1] sets the radius
	 * and rotation; any other step, including the 0 sent when the window opens, draws nothing.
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
			
			// With a 100 shield radius and step 0.5, r = 0.5 × 2800 + 100 = 1500.
			float r = (step) * (maxDistance-minDistance)+minDistance;
			
			s.setX(r * (float)Math.cos(angle+i*arc));
			s.setY(r * (float)Math.sin(angle+i*arc));
			
			e.setX(r * (float)Math.cos(angle+(i+1)*arc));
			e.setY(r * (float)Math.sin(angle+(i+1)*arc));
						
			engine.spawnEmpArcVisual(Vector2f.add(location,s,new Vector2f()), null, Vector2f.add(location,e,new Vector2f()), null,  20f,color,core);
		}
	}
	/**
	 * Gathers live non-fighters other than the ship within MAX_DISTANCE gap. All enemies are
	 * taken, and each other ship is taken only if its own 5% roll succeeds. One candidate is
	 * returned at uniform random, or null if none.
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
			
			// Gap is center distance minus both shield radii: 3200 apart with radii 200 and 300
			// gives 2700, which is inside 2800.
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
	 * Writes hitpoints directly, bypassing armor and shields. An enemy loses 15% of current hull
	 * minus 1, any other ship 0.5% minus 1, floored at 0. A 10000-hull enemy falls to 8501, an
	 * ally to 9951. Since the loss stays below current hull, these strikes never reach zero, and
	 * an enemy at 6 hull or less takes nothing.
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
		// EMP of 200 applies only when the carrier's owner is 1; otherwise the arc deals neither
		// damage nor EMP.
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
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id)
	{
		// For ships in the player's fleet, the hull bonus stat is multiplied by zero.
		if(isInPlayerFleet(stats))stats.getHullBonus().modifyMult(id, 0f);
		stats.getOverloadTimeMod().modifyMult(id, 0f);	
		stats.getEnergyWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);	
		stats.getBallisticWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);	
		stats.getMissileWeaponFluxCostMod().modifyMult(id, WEAPON_FLUX_MULT);			
		if (stats.getVariant()==null) return;
		stats.getVariant().removeMod("fluxbreakers");
		stats.getVariant().removeMod("jkf_vf");
                
                // Vents turn into capacity: 15 vents give +3000 flux capacity and −150
                // dissipation.
                stats.getFluxCapacity().modifyFlat(id, stats.getVariant().getNumFluxVents()*200.0F);
                stats.getFluxDissipation().modifyFlat(id, -stats.getVariant().getNumFluxVents()*10.0F);
	}
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) 
	{
		// One hull mod object serves every ship, so each ship runs its own copy with its own timers.
		jkf_flux_rebuild_S own = (jkf_flux_rebuild_S) ship.getCustomData().get(KEY);
		// Forwarding to the copy stored under KEY stops after one step because that copy finds
		// itself, so every ship keeps its own timers.
		if (own == null) {own = new jkf_flux_rebuild_S(); ship.setCustomData(KEY, own);}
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
                    // Zero dissipation while enemies are in range; the active, venting and
                    // forced-vent branches below lift it for the frame.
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
			// step = (elapsed − 20) / 8, so elapsed 24 gives 0.5 and the ring is halfway out.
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
				// Adding ACTIVE moves elapsed to 20 or beyond, so the active branch runs from the
				// next frame.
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
			// Otherwise venting is blocked, so the only vents are the forced one above 85% flux or
			// one already underway.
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
			// Truncated countdown: elapsed 5.3 leaves 6.7, shown as 6.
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
		// Index 0 yields "12"; any other index yields null.
		if (index == 0) return "" + (int)CD;
		
		return null;
	}
	
}
