/*
 * Lowers a ship's weapon flux costs in proportion to the share of its ordnance points spent on
 * weapons that isJkfWeapon accepts. Weapons in built-in slots are left out of both the total and
 * the qualifying sum. applyEffectsAfterShipCreation applies the reduction.
 * addPostDescriptionSection repeats the same calculation so the tooltip can report the figures for
 * the ship being viewed.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class jkf_jksuit_weapon_w extends BaseHullMod {
	
	/**
	 * Percent reduction reached when every counted weapon qualifies; smaller shares scale it down
	 * linearly.
	 */
	public static final float MAX_BONUS=20f;
	
	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id){
		float total=0;
		float jkf=0;
		for(WeaponAPI w:ship.getAllWeapons()){ 
			if(w.getSlot().getWeaponType()==WeaponType.BUILT_IN)continue; //忽略内建插槽
			
			float op=w.getSpec().getOrdnancePointCost(Global.getSector().getPlayerStats());
			if(isJkfWeapon(w.getSpec()))jkf+=op;
			
			total+=op;
		}
		
		float bonus=0;
		if(total>0){
			// Example: 30 qualifying OP out of 60 gives 20*30/60 = 10, so the multiplier becomes
			// 0.9. When total is zero (no counted weapons), bonus stays 0 and the division is
			// skipped.
			bonus=MAX_BONUS*jkf/total;
		}
		
		MutableShipStatsAPI stats=ship.getMutableStats();
		// One shared multiplier is applied under the same id to all three weapon types, so
		// missiles are reduced too.
		stats.getEnergyWeaponFluxCostMod().modifyMult(id, 1-(bonus/100f));
		stats.getBallisticWeaponFluxCostMod().modifyMult(id, 1-(bonus/100f));
		stats.getMissileWeaponFluxCostMod().modifyMult(id, 1-(bonus/100f));
	}
	
	
	@Override
	public String getDescriptionParam(int index, HullSize hullSize){
		// Index 0 is a fixed string that matches MAX_BONUS but is not read from it.
		if(index==0)return "20%";
		return null;
	}
	
	@Override
	public void addPostDescriptionSection(TooltipMakerAPI tooltip, HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
		if(isForModSpec)return;
		if(ship==null)return;
		if(ship.getVariant()==null)return;
		
		float total=0;
		float jkf=0;
		for(WeaponAPI w:ship.getAllWeapons()){
			if(w.getSlot().getWeaponType()==WeaponType.BUILT_IN)continue; //忽略内建插槽
			
			float op=w.getSpec().getOrdnancePointCost(Global.getSector().getPlayerStats());
			if(isJkfWeapon(w.getSpec()))jkf+=op;
			
			total+=op;
		}
		
		float bonus=0;
		if(total>0){
			bonus=MAX_BONUS*jkf/total;
			// The int casts truncate, so a 9.9 percent bonus is shown as 9. Nothing is printed
			// when there are no counted weapons.
			tooltip.addPara("当前武器共%s装配点，其中极客联盟或极之道武器占%s点，因此武器幅能消耗降低了百分之%s。", 4f,
					Misc.getHighlightColor(), new String[]{(int)total+"",(int)jkf+"",(int)bonus+""});
		}
	}
	
	
	/**
	 * Either tag or either manufacturer prefix is enough, and the checks return at the first
	 * match.
	 */
	public static boolean isJkfWeapon(WeaponSpecAPI w){
		if(w.getTags().contains("jkf"))return true;
		if(w.getTags().contains("jkf_pj"))return true;
		if(w.getManufacturer().startsWith("极客联盟"))return true;
		if(w.getManufacturer().startsWith("极之道"))return true;
		return false;
	}
}
