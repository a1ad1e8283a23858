// Stand-in for the game's API: an industry's supply or demand of one commodity.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

public interface MutableCommodityQuantity {
    MutableStat getQuantity();
}
