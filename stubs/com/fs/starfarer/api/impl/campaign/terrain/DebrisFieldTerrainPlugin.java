// Stand-in for the game's API: a debris field terrain and its parameters.
package com.fs.starfarer.api.impl.campaign.terrain;

public class DebrisFieldTerrainPlugin {
    /**
     * Only MIXED exists in this stub, while the game's enum also names other debris sources, such
     * as battle and salvage.
     */
    public enum DebrisFieldSource {
        MIXED
    }

    public static class DebrisFieldParams {
        public float radius;
        public float density;
        public float lastsDays;
        public float glowsDays;
        public DebrisFieldSource source;
        public long baseSalvageXP;

        public DebrisFieldParams(float radius, float density, float lastsDays, float glowsDays) {
            this.radius = radius;
            this.density = density;
            this.lastsDays = lastsDays;
            this.glowsDays = glowsDays;
        }

        public String toString() {
            return "debris field radius " + radius + " density " + density + " source " + source
                    + " xp " + baseSalvageXP;
        }
    }
}
