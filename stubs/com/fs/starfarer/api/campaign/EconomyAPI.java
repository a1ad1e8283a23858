// Stand-in for the game's API: the sector economy (all markets).
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface EconomyAPI {
    void addMarket(MarketAPI market, boolean withJunkAndChatter);

    MarketAPI getMarket(String id);
}
