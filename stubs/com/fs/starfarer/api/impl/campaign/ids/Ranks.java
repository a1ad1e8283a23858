// Stand-in for the game's API: rank and post ids.
package com.fs.starfarer.api.impl.campaign.ids;

public class Ranks {
    public static final String POST_FLEET_COMMANDER = "post_fleet_commander";
    public static final String POST_OFFICER = "post_officer";
    public static final String POST_SCIENTIST = "post_scientist";
    public static final String SPACE_ADMIRAL = "space_admiral";
    public static final String UNKNOWN = "unknown";
}
