// Stand-in for the game's API: faction ids.
package com.fs.starfarer.api.impl.campaign.ids;

public class Factions {
    public static final String NEUTRAL = "neutral";
}
