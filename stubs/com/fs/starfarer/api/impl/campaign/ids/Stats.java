// Stand-in for the game's API: stat ids.
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Only a few of the game's stat ids are declared here.
 */
public class Stats {
    public static final String COMBAT_FLEET_SIZE_MULT = "combat_fleet_size_mult";
    public static final String PATROL_NUM_HEAVY_MOD = "patrol_num_heavy_mod";
    public static final String PATROL_NUM_MEDIUM_MOD = "patrol_num_medium_mod";
    public static final String PRODUCTION_QUALITY_MOD = "production_quality_mod";
}
