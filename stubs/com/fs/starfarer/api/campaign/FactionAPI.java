// Stand-in for the game's API: a faction.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.awt.Color;

public interface FactionAPI {
    String getId();

    String getCrest();

    Color getBaseUIColor();

    Color getColor();

    MemoryAPI getMemoryWithoutUpdate();

    RepLevelAPI getRelToPlayer();

    void setRelationship(String factionId, RepLevel level);

    FactionProductionAPI getProduction();
}
