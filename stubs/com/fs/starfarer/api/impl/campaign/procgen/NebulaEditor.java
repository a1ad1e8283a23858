// Stand-in for the game's API: edits the nebula tiles of a tiled terrain.
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.impl.campaign.terrain.BaseTiledTerrain;

import java.util.Random;

public class NebulaEditor {
    protected final BaseTiledTerrain terrain;
    protected final Random random = new Random();

    public NebulaEditor(BaseTiledTerrain terrain) {
        this.terrain = terrain;
    }

    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle) {
        clearArc(x, y, innerRadius, outerRadius, startAngle, endAngle, 0f);
    }

    /**
     * Clears the tiles whose centre lies in the ring between the radii around (x, y) and within the
     * angles (degrees); with a noise threshold above 0, a tile is kept when its noise roll is below it.
     */
    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle,
            float noiseThreshold) {
        int[][] tiles = terrain == null ? null : terrain.getTiles();
        if (tiles == null) return;
        float size = terrain.getTileSize();
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[i].length; j++) {
                float[] c = terrain.getTileCenter(i, j);
                float dx = c[0] - x;
                float dy = c[1] - y;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                if (dist < innerRadius || dist > outerRadius) continue;
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                if (angle < 0) angle += 360f;
                if (endAngle - startAngle < 360f && (angle < startAngle || angle > endAngle)) continue;
                if (noiseThreshold > 0 && random.nextFloat() < noiseThreshold) continue;
                tiles[i][j] = -1;
            }
        }
    }
}
