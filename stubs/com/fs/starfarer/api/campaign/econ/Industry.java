// Stand-in for the game's API: an industry on a market.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;

public interface Industry {
    String getId();

    MarketAPI getMarket();

    MutableCommodityQuantity getSupply(String commodityId);

    SpecialItemData getSpecialItem();

    String getAICoreId();

    void setAICoreId(String aiCoreId);

    void setSpecialItem(SpecialItemData item);
}
