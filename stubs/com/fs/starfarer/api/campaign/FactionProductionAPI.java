// Stand-in for the game's API: a faction's custom production settings.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface FactionProductionAPI {
    MarketAPI getGatheringPoint();
}
