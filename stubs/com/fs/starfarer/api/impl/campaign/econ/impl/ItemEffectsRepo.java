// Stand-in for the game's API: the registry of installable item effects, by item id.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import java.util.LinkedHashMap;
import java.util.Map;

public class ItemEffectsRepo {
    /** Requirement texts, shown to the player and matched by the effects. */
    public static final String NOT_EXTREME_TECTONIC_ACTIVITY = "no extreme tectonic activity";
    public static final String NOT_EXTREME_WEATHER = "no extreme weather";

    /**
     * Empty in this stub; the game fills it with every item's effect.
     */
    public static Map<String, InstallableItemEffect> ITEM_EFFECTS = new LinkedHashMap<String, InstallableItemEffect>();
}
