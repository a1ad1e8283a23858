// Stand-in for the game's API: a jump point.
package com.fs.starfarer.api.campaign;

public interface JumpPointAPI extends SectorEntityToken {
    void setRelatedPlanet(PlanetAPI planet);

    void setStandardWormholeToHyperspaceVisual();
}
