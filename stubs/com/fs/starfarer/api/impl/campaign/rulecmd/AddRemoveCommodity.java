// Stand-in for the game's API: texts for gained and lost cargo, and the player's cargo in memory.
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;

public class AddRemoveCommodity {
    public static void addCommodityGainText(String commodityId, int quantity, TextPanelAPI text) {
        // Prints the raw id, where the game shows the commodity's name.
        if (text != null) text.addPara("Gained " + quantity + " " + commodityId);
    }

    public static void addCommodityLossText(String commodityId, int quantity, TextPanelAPI text) {
        if (text != null) text.addPara("Lost " + quantity + " " + commodityId);
    }

    public static void addCreditsGainText(int credits, TextPanelAPI text) {
        if (text != null) text.addPara("Gained " + credits + " credits");
    }

    public static void addCreditsLossText(int credits, TextPanelAPI text) {
        if (text != null) text.addPara("Lost " + credits + " credits");
    }

    /** Puts the player fleet's quantity of the commodity (or "credits") into its memory as "$id". */
    public static void updatePlayerMemoryQuantity(String commodityId) {
        CampaignFleetAPI fleet = Global.getSector() == null ? null : Global.getSector().getPlayerFleet();
        if (fleet == null) return;
        float qty = "credits".equals(commodityId) ? fleet.getCargo().getCredits().get()
                : fleet.getCargo().getCommodityQuantity(commodityId);
        fleet.getMemoryWithoutUpdate().set("$" + commodityId, qty);
    }
}
