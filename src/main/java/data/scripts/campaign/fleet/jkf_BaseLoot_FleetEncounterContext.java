/*
 * Adds crystal loot on top of the standard player loot after a fight. A destroyed or disabled
 * enemy ship counts only if its hull spec has one of the listed tags and one of the listed
 * built-in hull mods. Each counted ship adds its hull size's enum position to a running total. The
 * total is scaled by the player's share of the fight and turned into item counts by square-root
 * formulas.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.FleetEncounterContext;
import data.scripts.campaign.econ.JKF_Commodities;

import java.util.Arrays;
import java.util.List;

public class jkf_BaseLoot_FleetEncounterContext extends FleetEncounterContext{
	
public static final List<String> ITEMS_ID = Arrays.asList(new String[]{JKF_Commodities.JKF_goods_pcrystal, JKF_Commodities.JKF_crystal_artifact});
public static final List<String> SHIP_TAGS = Arrays.asList(new String[]{"jkf","jkf_PJ"});
public static final List<String> HULL_MODS = Arrays.asList(new String[]{"jkf","jkf_PJ"});
	
    @Override
    public List<FleetMemberAPI> getRecoverableShips(BattleAPI battle, CampaignFleetAPI winningFleet, CampaignFleetAPI otherFleet) {	
        return super.getRecoverableShips(battle, winningFleet, otherFleet);
    }
	
	@Override
    protected void generatePlayerLoot(List<FleetMemberAPI> recoveredShips, boolean withCredits){
		super.generatePlayerLoot(recoveredShips, withCredits);
		
		// With no loser there are no casualties to count; the standard loot has already been
		// added.
		if (getLoser() == null) {
            return;
        }
		
        List<FleetEncounterContextPlugin.FleetMemberData> enemyCasualties = getLoserData().getOwnCasualties();
		float totalship = 0f;
		
        for (FleetEncounterContextPlugin.FleetMemberData data : enemyCasualties) {
			if( data.getMember() == null) continue;
            if (data.getMember().isFighterWing()) continue;
			if (data.getMember().getHullSpec() == null) continue;
            // Ships with any status other than destroyed or disabled give no crystal loot.
            if (data.getStatus() != FleetEncounterContextPlugin.Status.DESTROYED && data.getStatus() != FleetEncounterContextPlugin.Status.DISABLED ) continue;
			if(SHIP_TAGS != null && !SHIP_TAGS.isEmpty()){
				boolean has = false;
				for(String tag : SHIP_TAGS){
					if(data.getMember().getHullSpec().hasTag(tag)){
						has = true;
						break;
					}
				}
				if(!has) continue;
			}
			if(HULL_MODS != null && !HULL_MODS.isEmpty()){
				boolean has = false;
				for(String mod : HULL_MODS){
					if(data.getMember().getHullSpec().getBuiltInMods().contains(mod)){
						has = true;
						break;
					}
				}
				if(!has) continue;
			}
			// Uses the hull size's position in its enum as the weight, so larger hull classes add
			// more.
			totalship += data.getMember().getHullSpec().getHullSize().ordinal();
        }
		
		float playerContribFraction = computePlayerContribFraction();
		totalship *= playerContribFraction;
		// Clamps any negative product to zero so the square roots below stay defined.
		totalship = Math.max(0f, totalship);
	
		for(String item : ITEMS_ID){
			// Counts are rounded to whole units; a count that rounds to zero adds nothing useful.
			loot.addCommodity(item, Math.round(getItemNum(item, totalship)));
		}
    }

	/**
	 * Example with a total of 4: artifacts are sqrt(400) = 20, and crystal goods are sqrt(240) /
	 * 2, about 7.75, which rounds to 8.
	 */
	private float getItemNum(String item, float totalship) {
		if(item.equals(JKF_Commodities.JKF_crystal_artifact)){
			return (float)Math.sqrt(totalship*100);
		}
		
		if(item.equals(JKF_Commodities.JKF_goods_pcrystal)){
			return (float)Math.sqrt(totalship*60)/2;
		}
		
		// Any id without its own formula yields zero.
		return 0;
	}

	
}
