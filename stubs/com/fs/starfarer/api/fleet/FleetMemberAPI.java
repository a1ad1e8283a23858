// Stand-in for the game's API: a ship (or wing) in a fleet.
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface FleetMemberAPI {
    String getId();

    String getHullId();

    ShipHullSpecAPI getHullSpec();

    ShipVariantAPI getVariant();

    void setVariant(ShipVariantAPI variant, boolean withRefit, boolean withStatsUpdate);

    PersonAPI getFleetCommander();

    RepairTrackerAPI getRepairTracker();

    boolean isFighterWing();

    boolean isMothballed();
}
