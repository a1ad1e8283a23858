// Stand-in for the game's API: a fleet in the campaign.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface CampaignFleetAPI extends SectorEntityToken {
    void addEventListener(FleetEventListener listener);

    void removeEventListener(FleetEventListener listener);

    void clearAssignments();

    void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays);

    void despawn();

    FleetMemberAPI getFlagship();

    FleetDataAPI getFleetData();

    int getFleetPoints();

    void setNoAutoDespawn(boolean noAutoDespawn);

    CargoAPI getCargo();
}
