// Stand-in for the game's API: settings values and spec lookup.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;

import java.util.List;
import java.util.Map;

public interface SettingsAPI {
    List<ShipHullSpecAPI> getAllShipHullSpecs();

    CommoditySpecAPI getCommoditySpec(String commodityId);

    float getFloat(String key);

    Map<String, List<String>> getHullIdToVariantListMap();

    HullModSpecAPI getHullModSpec(String modId);

    ShipHullSpecAPI getHullSpec(String hullId);

    ModManagerAPI getModManager();

    Object getPlugin(String id);

    SpriteAPI getSprite(String category, String key);

    String getSpriteName(String category, String key);

    ShipVariantAPI getVariant(String variantId);
}
