// Stand-in for the game's API: commodity ids.
package com.fs.starfarer.api.impl.campaign.ids;

/**
 * Declares only a few of the game's commodity ids; the game's class has many more.
 */
public class Commodities {
    public static final String ALPHA_CORE = "alpha_core";
    public static final String GAMMA_CORE = "gamma_core";
    public static final String HEAVY_MACHINERY = "heavy_machinery";
    public static final String METALS = "metals";
    public static final String OMEGA_CORE = "omega_core";
    public static final String ORE = "ore";
    public static final String RARE_METALS = "rare_metals";
    public static final String SHIPS = "ships";
    public static final String SUPPLIES = "supplies";
}
