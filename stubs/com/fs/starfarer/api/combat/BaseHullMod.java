// Stand-in for the game's API: base hull mod.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class BaseHullMod {
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    }

    public void advanceInCombat(ShipAPI ship, float amount) {
    }

    public void advanceInCampaign(FleetMemberAPI member, float amount) {
    }

    public boolean isApplicableToShip(ShipAPI ship) {
        return true;
    }

    public String getUnapplicableReason(ShipAPI ship) {
        return null;
    }

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }

    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship,
            float width, boolean isForModSpec) {
    }

    public boolean affectsOPCosts() {
        return false;
    }

    /** Whether the ship with these stats is one of the player fleet's members (matched by its variant). */
    public static boolean isInPlayerFleet(MutableShipStatsAPI stats) {
        return stats != null && isPlayerVariant(stats.getVariant());
    }

    /** Whether the ship is one of the player fleet's members (matched by its variant). */
    public static boolean isInPlayerFleet(ShipAPI ship) {
        return ship != null && isPlayerVariant(ship.getVariant());
    }

    private static boolean isPlayerVariant(ShipVariantAPI variant) {
        if (variant == null || Global.getSector() == null) return false;
        CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
        if (fleet == null || fleet.getFleetData() == null) return false;
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
            if (m.getVariant() == variant) return true;
        }
        return false;
    }
}
