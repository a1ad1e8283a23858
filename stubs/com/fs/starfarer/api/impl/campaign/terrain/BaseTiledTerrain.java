// Stand-in for the game's API: a terrain laid out as a grid of tiles, and its parameters.
package com.fs.starfarer.api.impl.campaign.terrain;

public class BaseTiledTerrain implements com.fs.starfarer.api.campaign.CampaignTerrainPlugin {
    public static class TileParams {
        /** Row after row of 'x' (tile) and ' ' (no tile). */
        public String tiles;
        public int w;
        public int h;
        public String cat;
        public String key;
        public int tW;
        public int tH;
        public String name;

        public TileParams(String tiles, int w, int h, String cat, String key, int tW, int tH, String name) {
            this.tiles = tiles;
            this.w = w;
            this.h = h;
            this.cat = cat;
            this.key = key;
            this.tW = tW;
            this.tH = tH;
            this.name = name;
        }

        public String toString() {
            return "tiles " + w + "x" + h + " " + cat + "/" + key;
        }
    }

    /** Tile values by column and row; -1 is no tile. */
    protected int[][] tiles;
    protected float tileSize = 200f;
    /** Where the grid's centre lies. */
    protected float centerX;
    protected float centerY;

    public BaseTiledTerrain() {
    }

    /** Lays out the tiles from the params, 'x' = tile. */
    public void init(TileParams params) {
        tiles = new int[params.w][params.h];
        for (int i = 0; i < params.w; i++) {
            for (int j = 0; j < params.h; j++) {
                int k = j * params.w + i;
                tiles[i][j] = k < params.tiles.length() && params.tiles.charAt(k) == 'x' ? 0 : -1;
            }
        }
    }

    public int[][] getTiles() {
        return tiles;
    }

    public float getTileSize() {
        return tileSize;
    }

    /** The location of a tile's centre. */
    public float[] getTileCenter(int i, int j) {
        int w = tiles == null ? 0 : tiles.length;
        int h = w == 0 ? 0 : tiles[0].length;
        return new float[]{centerX + (i - w / 2f + 0.5f) * tileSize, centerY + (j - h / 2f + 0.5f) * tileSize};
    }
}
