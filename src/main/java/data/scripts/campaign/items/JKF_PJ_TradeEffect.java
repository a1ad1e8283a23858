/*
 * Applies market and industry bonuses while the item is installed and removes them on unapply.
 * Every change is keyed by the effect's id, so the two methods stay symmetric. The bonuses raise
 * fleet battle-salvage value, heavy patrol count, ore, ships, metals and supplies output, and
 * accessibility. The tooltip mentions only the accessibility figure.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseInstallableItemEffect;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class JKF_PJ_TradeEffect extends BaseInstallableItemEffect {
	
	
	/**
	 * Flat accessibility gain of 0.2, shown in the tooltip as 20%.
	 */
	public static final float ACCESS_BONUS = 0.2f;
	
	public JKF_PJ_TradeEffect(String id) {
		super(id);
	}

	public void apply(Industry industry) {
		// A null industry or market applies nothing; unapply has the same guard, so the two stay
		// paired.
		if (industry == null || industry.getMarket() == null) return;
		
		// Both dynamic mods are addressed by string key, and unapply uses the same keys to remove
		// them.
		industry.getMarket().getStats().getDynamic().getMod("battle_salvage_value_bonus_fleet").modifyFlat(id, 2f, "废船采矿中心");
		
		industry.getMarket().getStats().getDynamic().getMod("patrol_num_heavy_mod").modifyFlat(id, 2, "废船采矿中心");

		
		// Flat supply additions: 4 ore, 2 ships, 2 metals and 4 supplies.
		industry.getSupply(Commodities.ORE).getQuantity().modifyFlat(id, +4f, "废船采矿中心");
		industry.getSupply(Commodities.SHIPS).getQuantity().modifyFlat(id, +2f, "废船采矿中心");
		industry.getSupply(Commodities.METALS).getQuantity().modifyFlat(id, +2f, "废船采矿中心");
		industry.getSupply(Commodities.SUPPLIES).getQuantity().modifyFlat(id, +4f, "废船采矿中心");
		
		industry.getMarket().getAccessibilityMod().modifyFlat(id, ACCESS_BONUS, "废船采矿中心");
		
		
	}
	
	private void demand(String immerium, int count) {
	}
	
	public void unapply(Industry industry) {
		if (industry == null || industry.getMarket() == null) return;
		
		// Each unmodify uses the same id as apply, so it removes only this item's contributions.
		industry.getMarket().getStats().getDynamic().getMod("battle_salvage_value_bonus_fleet").unmodify(id);
		industry.getMarket().getStats().getDynamic().getMod("patrol_num_heavy_mod").unmodify(id);
		
		
		industry.getSupply(Commodities.ORE).getQuantity().unmodify(id);
		industry.getSupply(Commodities.SHIPS).getQuantity().unmodify(id);
		industry.getSupply(Commodities.METALS).getQuantity().unmodify(id);
		industry.getSupply(Commodities.SUPPLIES).getQuantity().unmodify(id);
		
		industry.getMarket().getAccessibilityMod().unmodify(id);

	}


	public void addItemDescriptionImpl(Industry industry, TooltipMakerAPI text, SpecialItemData data,
			InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode, String pre, float pad) {
				
		// Only the accessibility bonus is formatted into the text, rounded to a whole percent.
		text.addPara(pre + "殖民地提高{%s}流通性, 并额外增加一些原材料.",
				pad, Misc.getHighlightColor(),
				"" + Math.round(ACCESS_BONUS * 100f) + "%"
				);
		

	}


}
