/*
 * Makes every weapon and fighter wing cost zero ordnance points through a listener, which is added
 * once per stats object. After ship creation, for ships that the inherited isInPlayerFleet check
 * accepts, it also removes all s-mods and hull mods and sets flux vents and capacitors to zero.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.listeners.FighterOPCostModifier;
import com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.Collection;
import java.util.LinkedHashSet;

public class jkf_md_noop extends BaseHullMod {

	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		// The class check keeps repeated effect application from stacking duplicate listeners.
		if(!stats.hasListenerOfClass(jkf_noop_lis.class))
			stats.addListener(new jkf_noop_lis());
	}

	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		try {
			if(!isInPlayerFleet(ship))return; //玩家舰队以外无效
			if(ship.getVariant()==null)return; //变体为空无效
			LinkedHashSet<String> smods=ship.getVariant().getSMods();
			Collection<String> mods=ship.getVariant().getHullMods();
			// Both loops iterate over copies, so removing mods does not alter the collection being
			// walked.
			for (String sid:new LinkedHashSet<>(smods)) ship.getVariant().removePermaMod(sid);
			for(String mid:new LinkedHashSet<>(mods)) ship.getVariant().removeMod(mid);
			ship.getVariant().setNumFluxCapacitors(0);
			ship.getVariant().setNumFluxVents(0);
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean affectsOPCosts() {
		// Reports that this mod changes OP costs, so the listener's zero costs are taken into
		// account.
		return true;
	}

	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		return null;
	}
	
	
	public static class jkf_noop_lis implements WeaponOPCostModifier,FighterOPCostModifier{

		@Override
		public int getWeaponOPCost(MutableShipStatsAPI stats, WeaponSpecAPI weapon, int currCost) {
			// Whatever the current cost is, it is replaced with 0.
			return 0;
		}

		@Override
		public int getFighterOPCost(MutableShipStatsAPI stats, FighterWingSpecAPI spec, int currCost) {
			return 0;
		}
		
	}

}
