// Stand-in for the game's API: the hyperspace terrain, a tiled nebula.
package com.fs.starfarer.api.impl.campaign.terrain;

public class HyperspaceTerrainPlugin extends BaseTiledTerrain {
    public HyperspaceTerrainPlugin() {
    }
}
