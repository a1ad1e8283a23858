/*
 * Drains a cargo commodity from the player fleet while the campaign runs, at a rate tied to each
 * ship's monthly supply use, and cuts maximum CR while the cargo has none. The fractional drain is
 * carried in sector memory under KEY. That single value is shared by every player ship with this
 * mod, so partial amounts from all of them add up before whole units are removed.
 */
package data.hullmods;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class JKF_item_cost extends BaseHullMod {

    //花在制品数量
    public static final float COST_RATE=0.25f;

    public static final float CR_MULT=0.7f;
    public static final String KEY = "$jkf_shipitemcost";
    public static final String ITEM="JKF_crystal_artifact";

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // Only ships in the player fleet get the penalty, and only in the campaign state.
        if (!isInPlayerFleet(stats) ||Global.getCurrentState() != GameState.CAMPAIGN) return;
        try{
            float quantity=Global.getSector().getPlayerFleet().getCargo().getCommodityQuantity(ITEM);
            // The quantity is rounded, so 0.4 counts as none and brings the 0.7 CR penalty, while
            // 0.5 rounds to 1 and avoids it.
            int roundedQuantity=Math.round(quantity);
            if(roundedQuantity<=0){
                stats.getMaxCombatReadiness().modifyMult(id, CR_MULT,"能晶制品不足");
            }
        }catch (Exception e){}
    }

    public void advanceInCampaign(FleetMemberAPI member, float amount) {
        // Runs only for unpaused campaign time, and only for non-fighter, non-mothballed ships
        // commanded by the player.
        if (Global.getSector() != null && !Global.getSector().isPaused() && Global.getCurrentState() == GameState.CAMPAIGN) {
            if (!member.isFighterWing() && member.getHullSpec() != null && !member.isMothballed() && member.getFleetCommander() != null && member.getFleetCommander().isPlayer()) {
                if (Global.getSector().getMemoryWithoutUpdate() == null) return;
                MemoryAPI memory = Global.getSector().getMemoryWithoutUpdate();
                float cost = 0f;
                if(memory.contains(KEY))cost=memory.getFloat(KEY);


                float mult=1f;

                if(member.getVariant()!=null && member.getVariant().hasHullMod(JKF_CHM.MOD_ID)){
                    mult=JKF_CHM.ITEM_COST_MULT;
                }
                // Example: 10 supplies/month gives 10*0.25 = 2.5 items per 30 days. A ship with
                // JKF_CHM gives 2.5*0.75 = 1.875.
                cost+=member.getHullSpec().getSuppliesPerMonth()*COST_RATE*mult*Global.getSector().getClock().convertToDays(amount) / 30f;
                if(cost>=1){
                    // Only whole units are removed, and the fraction stays in the accumulator. If
                    // the removal throws, the whole units are still subtracted.
                    float itemcost=(float) Math.floor(cost);
                    try{
                        Global.getSector().getPlayerFleet().getCargo().removeCommodity(ITEM,itemcost);
                    }catch (Exception e){}
                    cost-=itemcost;
                }
                memory.set(KEY,cost);
                return;
            } else return;
        } else return;
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return "25%";
        if (index == 1) return "30%";
        return null;
    }

}
