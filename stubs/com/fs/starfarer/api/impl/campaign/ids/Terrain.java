// Stand-in for the game's API: terrain type ids.
package com.fs.starfarer.api.impl.campaign.ids;

public class Terrain {
    public static final String NEBULA = "nebula";
    public static final String RING = "ring";
}
