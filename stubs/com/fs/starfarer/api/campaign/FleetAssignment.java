// Stand-in for the game's API: orders a fleet can be given.
package com.fs.starfarer.api.campaign;

public enum FleetAssignment {
    GO_TO_LOCATION_AND_DESPAWN,
    ORBIT_PASSIVE,
    PATROL_SYSTEM
}
