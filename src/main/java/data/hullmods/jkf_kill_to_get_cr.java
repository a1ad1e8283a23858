/*
 * Extends peak combat-readiness time for surviving ships each time a ship of the opposing original
 * side becomes a hulk. advanceInCombat registers each living ship every frame into one of two sets
 * held by a single combat plugin, which is cached in the engine's custom data. Each frame the
 * plugin marks new hulks with KEY so that each one counts once. It sums seconds by hull size and
 * adds them as a flat peak-duration bonus to the registered survivors of the other side. The mod
 * also refuses ships with safety overrides and strips that mod if it is present.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.input.InputEventAPI;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class jkf_kill_to_get_cr extends BaseHullMod {
	
	/**
	 * Seconds per kill, scaled by size: frigate 5, destroyer 10, cruiser 15, capital 20, anything
	 * else (such as fighters) 0, matching the description string.
	 */
	public static final float ADD_CR_BASE=5f;
	
	public static final float WING_BONUS=0f;
	public static final float DESTROYER_BONUS=2f;
	public static final float CRUISER_BONUS=3f;
	public static final float CAPITAL_BONUS=4f;

	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		if(ship.isHulk())return;
		// Original owner 0 goes into ships0 and every other owner into ships1. Because these are
		// sets, registering the same ship every frame adds no duplicates.
		if(ship.getOriginalOwner()==0){
			JKTGCplugin.getInstance().ships0.add(ship);
		}else{
			JKTGCplugin.getInstance().ships1.add(ship);
		}
	}

	@Override
	public boolean isApplicableToShip(ShipAPI ship) {
		if(ship.getVariant().hasHullMod("safetyoverrides"))return false;
		return super.isApplicableToShip(ship);
	}

	@Override
	public String getUnapplicableReason(ShipAPI ship) {
		if(ship.getVariant().hasHullMod("safetyoverrides"))return "无法与安全协议超驰兼容";
		return super.getUnapplicableReason(ship);
	}

	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		// Removes safety overrides if it reached the variant anyway, keeping the two mods
		// exclusive.
		if(ship.getVariant().getHullMods().contains("safetyoverrides"))
			ship.getVariant().removeMod("safetyoverrides");
	}
	
	@Override
	public String getDescriptionParam(int index, HullSize hullSize){
		if(index==0)return " 5 / 10 / 15 / 20 秒";
		return null;
	}

	private static class JKTGCplugin extends BaseEveryFrameCombatPlugin {
		
		private static final String KEY = "jkf_kill_to_get_cr";
		
		public static JKTGCplugin getInstance(){
			// With no combat engine, a throwaway instance is returned that is never added as a
			// plugin, so any ships registered into it have no effect.
			if(Global.getCombatEngine()==null)return new JKTGCplugin();
			// The plugin is stored under KEY so that one instance exists per battle; the first
			// call creates it and adds it to the engine.
			JKTGCplugin p=(JKTGCplugin) Global.getCombatEngine().getCustomData().get(KEY);
			if(p==null){
				p=new JKTGCplugin();
				Global.getCombatEngine().addPlugin(p);
				Global.getCombatEngine().getCustomData().put(KEY, p);
			}
			return p;
		}
		
		private CombatEngineAPI engine;
		public Set<ShipAPI> ships0=new HashSet<>();
		public Set<ShipAPI> ships1=new HashSet<>();

		@Override
		public void init(CombatEngineAPI engine) {
			// Ships that are already hulks when the plugin starts are marked so they never grant a
			// bonus.
			this.engine=engine;
			for(ShipAPI s:engine.getShips()){
				if(s.isHulk()){
					s.setCustomData(KEY, true);
				}
			}
		}

		@Override
		public void advance(float amount, List<InputEventAPI> events) {
			float add0=0;
			float add1=0;
			for(ShipAPI s:engine.getShips()){
				// An unmarked hulk is a new loss; marking it here stops it from being counted
				// again on later frames.
				if(s.isHulk()&&!s.getCustomData().containsKey(KEY)){
					s.setCustomData(KEY, true);
					// A loss on side 0 credits add1, which goes to ships1 (the other side), and a
					// loss on the other side credits add0.
					if(s.getOriginalOwner()==0){
						if(s.isCapital())add1+=ADD_CR_BASE*CAPITAL_BONUS;
						else if(s.isCruiser())add1+=ADD_CR_BASE*CRUISER_BONUS;
						else if(s.isDestroyer())add1+=ADD_CR_BASE*DESTROYER_BONUS;
						else if(s.isFrigate())add1+=ADD_CR_BASE;
						else add1+=ADD_CR_BASE*WING_BONUS;
					}else{
						if(s.isCapital())add0+=ADD_CR_BASE*CAPITAL_BONUS;
						else if(s.isCruiser())add0+=ADD_CR_BASE*CRUISER_BONUS;
						else if(s.isDestroyer())add0+=ADD_CR_BASE*DESTROYER_BONUS;
						else if(s.isFrigate())add0+=ADD_CR_BASE;
						else add0+=ADD_CR_BASE*WING_BONUS;
					}
				}
			}
			
			if(add0>0){
				Iterator<ShipAPI> iter=ships0.iterator();
				while(iter.hasNext()){
					ShipAPI s=iter.next();
					// Ships that are dead or no longer in play are pruned while iterating, but
					// only on frames where this side gains time.
					if(!s.isHulk()&&engine.isEntityInPlay(s)){
						addPeak(s, add0);
					}else{
						iter.remove();
					}
				}
			}
			
			if(add1>0){
				Iterator<ShipAPI> iter=ships1.iterator();
				while(iter.hasNext()){
					ShipAPI s=iter.next();
					if(!s.isHulk()&&engine.isEntityInPlay(s)){
						addPeak(s, add1);
					}else{
						iter.remove();
					}
				}
			}
		}
		
		private static void addPeak(ShipAPI s,float time){
			// A zero or negative multiplier would make the division below meaningless, so such
			// ships get nothing.
			if(s.getMutableStats().getPeakCRDuration().getMult()<=0)return;
			// How far deployment time has run past the current effective peak; a positive value
			// means the ship is already past its peak.
			float minpeak=s.getTimeDeployedForCRReduction()-s.getMutableStats().getPeakCRDuration().computeEffective(s.getHullSpec().getNoCRLossTime());
			if(minpeak>0){
				// The overrun is divided by the multiplier and added to the kill time, so the peak
				// first catches up to the elapsed time and then gains the kill time. With mult 1,
				// a 20 s overrun plus a 15 s cruiser kill raises the flat bonus by 35.
				time+=minpeak/s.getMutableStats().getPeakCRDuration().getMult();
			}
			// The earlier flat bonus under KEY is carried forward, since modifyFlat replaces rather
			// than adds.
			if(s.getMutableStats().getPeakCRDuration().getFlatBonus(KEY)!=null){
				time+=s.getMutableStats().getPeakCRDuration().getFlatBonus(KEY).getValue();
			}
			
			s.getMutableStats().getPeakCRDuration().modifyFlat(KEY, time);
		}
	}
}
