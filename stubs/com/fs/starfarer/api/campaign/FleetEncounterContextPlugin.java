// Stand-in for the game's API: the bookkeeping of a fleet encounter.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface FleetEncounterContextPlugin {
    enum Status {
        NORMAL,
        DESTROYED,
        DISABLED
    }

    interface FleetMemberData {
        FleetMemberAPI getMember();

        Status getStatus();
    }
}
