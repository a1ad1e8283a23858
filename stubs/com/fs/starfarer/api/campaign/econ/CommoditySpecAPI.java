// Stand-in for the game's API: a commodity's spec.
package com.fs.starfarer.api.campaign.econ;

public interface CommoditySpecAPI {
    String getName();
}
