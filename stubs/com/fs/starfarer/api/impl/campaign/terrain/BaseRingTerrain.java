// Stand-in for the game's API: a ring-shaped terrain and its parameters.
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.SectorEntityToken;

public class BaseRingTerrain {
    public static class RingParams {
        public float bandWidthInEngine;
        public float middleRadius;
        public SectorEntityToken relatedEntity;
        public String name;

        public RingParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity, String name) {
            this.bandWidthInEngine = bandWidthInEngine;
            this.middleRadius = middleRadius;
            this.relatedEntity = relatedEntity;
            this.name = name;
        }

        public String toString() {
            return "ring " + name + " width " + bandWidthInEngine + " radius " + middleRadius;
        }
    }
}
