// Stand-in for the game's API: a fleet listener whose callbacks do nothing by default.
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public class BaseFleetEventListener implements FleetEventListener {
    public BaseFleetEventListener() {
    }

    public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason,
            Object param) {
    }

    public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
    }
}
