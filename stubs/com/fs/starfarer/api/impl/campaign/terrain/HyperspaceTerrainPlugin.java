// Stand-in for the game's API: the hyperspace terrain, a tiled nebula.
package com.fs.starfarer.api.impl.campaign.terrain;

public class HyperspaceTerrainPlugin extends BaseTiledTerrain {
    /** A small grid, nebula everywhere: 64 x 64 tiles of 1000 units around the sector's centre. */
    public HyperspaceTerrainPlugin() {
        tileSize = 1000f;
        tiles = new int[64][64];
    }
}
