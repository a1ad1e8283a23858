// Stand-in for the game's API: market condition ids.
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Only a few of the game's market condition ids are declared here.
 */
public class Conditions {
    public static final String EXTREME_TECTONIC_ACTIVITY = "extreme_tectonic_activity";
    public static final String EXTREME_WEATHER = "extreme_weather";
    public static final String HIGH_GRAVITY = "high_gravity";
    public static final String VERY_COLD = "very_cold";
    public static final String VERY_HOT = "very_hot";
}
