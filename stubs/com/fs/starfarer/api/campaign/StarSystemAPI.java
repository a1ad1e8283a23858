// Stand-in for the game's API: a star system.
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;

public interface StarSystemAPI extends LocationAPI {
    void autogenerateHyperspaceJumpPoints(boolean generateEntrancesAtGasGiants, boolean generateFringeJumpPoint);

    SectorEntityToken getCenter();

    Vector2f getLocation();

    float getMaxRadiusInHyperspace();

    boolean hasPulsar();

    PlanetAPI initStar(String id, String type, float radius, float coronaSize);

    void setLightColor(Color color);
}
