// Stand-in for the game's API: any object placed in a campaign location.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.MutableStat;
import org.lwjgl.util.vector.Vector2f;

public interface SectorEntityToken {
    String getId();

    void setId(String id);

    String getName();

    Vector2f getLocation();

    void setLocation(float x, float y);

    MarketAPI getMarket();

    void setMarket(MarketAPI market);

    MemoryAPI getMemoryWithoutUpdate();

    FactionAPI getFaction();

    void setFaction(String factionId);

    OrbitAPI getOrbit();

    void setOrbit(OrbitAPI orbit);

    void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);

    void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);

    void setDiscoverable(Boolean discoverable);

    void setSensorProfile(Float sensorProfile);

    void setDiscoveryXP(Float discoveryXP);

    void setInteractionImage(String category, String key);

    MutableStat getDetectedRangeMod();

    void addTag(String tag);

    boolean hasTag(String tag);
}
