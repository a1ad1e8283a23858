// Stand-in for the game's API: a planet or star.
package com.fs.starfarer.api.campaign;

public interface PlanetAPI extends SectorEntityToken {
    boolean isMoon();

    boolean isStar();

    void setCustomDescriptionId(String id);
}
