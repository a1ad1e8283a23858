// Stand-in for the game's API: the members and officers of a fleet.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

public interface FleetDataAPI {
    void addOfficer(PersonAPI officer);

    void ensureHasFlagship();

    List<FleetMemberAPI> getMembersListCopy();

    void addFleetMember(String variantId);

    void setSyncNeeded();

    void syncIfNeeded();
}
