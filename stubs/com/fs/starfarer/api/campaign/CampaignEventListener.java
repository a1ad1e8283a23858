// Stand-in for the game's API: campaign event callbacks.
package com.fs.starfarer.api.campaign;

public interface CampaignEventListener {
    enum FleetDespawnReason {
        DESTROYED_BY_BATTLE
    }
}
