// Stand-in for the game's API: a campaign location (star system or hyperspace).
package com.fs.starfarer.api.campaign;

import java.awt.Color;
import java.util.List;

public interface LocationAPI {
    String getName();

    boolean hasTag(String tag);

    SectorEntityToken addAsteroidBelt(SectorEntityToken focus, int numAsteroids, float orbitRadius, float width,
            float minOrbitDays, float maxOrbitDays, String terrainId, String optionalName);

    CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId);

    void addEntity(SectorEntityToken entity);

    PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius,
            float orbitRadius, float orbitDays);

    SectorEntityToken addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture,
            int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays);

    SectorEntityToken addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture,
            int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays,
            String terrainId, String optionalName);

    SectorEntityToken addTerrain(String terrainId, Object params);

    List<SectorEntityToken> getAsteroids();

    List<CustomCampaignEntityAPI> getCustomEntities();

    List<SectorEntityToken> getEntitiesWithTag(String tag);

    SectorEntityToken getEntityById(String id);

    List<PlanetAPI> getPlanets();

    void setBackgroundTextureFilename(String filename);
}
