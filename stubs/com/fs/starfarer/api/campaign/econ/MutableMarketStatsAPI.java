// Stand-in for the game's API: a market's modifiable stats.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.DynamicStatsAPI;

public interface MutableMarketStatsAPI {
    DynamicStatsAPI getDynamic();
}
