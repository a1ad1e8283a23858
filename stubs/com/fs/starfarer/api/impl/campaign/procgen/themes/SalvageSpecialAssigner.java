// Stand-in for the game's API: assigns salvage specials to entities such as debris fields.
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.ArrayList;
import java.util.List;

public class SalvageSpecialAssigner {
    /** The debris fields given a special, in order. */
    public static final List<SectorEntityToken> ASSIGNED = new ArrayList<SectorEntityToken>();

    public static void assignSpecialForDebrisField(SectorEntityToken entity) {
        // Only records the entity. The game may put a special on it.
        ASSIGNED.add(entity);
    }
}
