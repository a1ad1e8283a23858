/*
 * Gives ballistic and energy weapons a percent range bonus that depends on hull size, and
 * publishes ITEM_COST_MULT and MOD_ID so JKF_item_cost can lower the crystal consumption of ships
 * that carry this mod. getDescriptionParam formats the same range table as tooltip text.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.Map;

public class JKF_CHM extends BaseHullMod {

    //能晶制品消耗倍率，由JKF_item_cost读取
    public static final float ITEM_COST_MULT=0.75f;
    //实弹与能量武器射程加成（百分比）
    private static Map<ShipAPI.HullSize, Float> rangeBonusByHullSize= new HashMap<>();
    public static final String MOD_ID = "jkf_chm";

    static {
        rangeBonusByHullSize.put(ShipAPI.HullSize.FIGHTER, 0f);
        rangeBonusByHullSize.put(ShipAPI.HullSize.FRIGATE, 3F);
        rangeBonusByHullSize.put(ShipAPI.HullSize.DESTROYER, 5F);
        rangeBonusByHullSize.put(ShipAPI.HullSize.CRUISER, 7F);
        rangeBonusByHullSize.put(ShipAPI.HullSize.CAPITAL_SHIP, 10F);
    }




    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Indexes 0 to 3 show the frigate to capital entries, e.g. index 0 gives "3%". Index 4 is
        // a fixed "25%" that does not come from the table, and any other index returns null.
        if (index == 0) return "" + (int) ((float) rangeBonusByHullSize.get(ShipAPI.HullSize.FRIGATE)) + "%";
        if (index == 1) return "" + (int) ((float) rangeBonusByHullSize.get(ShipAPI.HullSize.DESTROYER)) + "%";
        if (index == 2) return "" + (int) ((float) rangeBonusByHullSize.get(ShipAPI.HullSize.CRUISER)) + "%";
        if (index == 3) return "" + (int) ((float) rangeBonusByHullSize.get(ShipAPI.HullSize.CAPITAL_SHIP)) + "%";
        if (index == 4) return "" + (int) 25f+ "%";
        return null;
    }

    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id){
        // Keyed by id. A cruiser gets 7, so its ballistic and energy range is scaled by 1.07.
        stats.getBallisticWeaponRangeBonus().modifyPercent(id, (float)rangeBonusByHullSize.get(hullSize));
        stats.getEnergyWeaponRangeBonus().modifyPercent(id, (float)rangeBonusByHullSize.get(hullSize));
    }


}
