// Stand-in for the MagicLib mod: builds a fleet from what was set and puts it in the campaign.
package org.magiclib.campaign;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import host.Stand;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MagicFleetBuilder {
    /** Days an assignment given at creation lasts. */
    private static final float ASSIGNMENT_DAYS = 1000000f;

    protected String fleetName;
    protected String fleetFaction;
    protected String fleetType;
    protected String flagshipName;
    protected String flagshipVariant;
    protected PersonAPI captain;
    protected Map<String, Integer> supportFleet;
    protected Integer minFP;
    protected String reinforcementFaction;
    protected Float qualityOverride;
    protected SectorEntityToken spawnLocation;
    protected FleetAssignment assignment;
    protected SectorEntityToken assignmentTarget;
    protected boolean isImportant;
    protected boolean transponderOn = true;

    public MagicFleetBuilder() {
    }

    public MagicFleetBuilder setFleetName(String fleetName) {
        this.fleetName = fleetName;
        return this;
    }

    public MagicFleetBuilder setFleetFaction(String fleetFaction) {
        this.fleetFaction = fleetFaction;
        return this;
    }

    public MagicFleetBuilder setFleetType(String fleetType) {
        this.fleetType = fleetType;
        return this;
    }

    public MagicFleetBuilder setFlagshipName(String flagshipName) {
        this.flagshipName = flagshipName;
        return this;
    }

    public MagicFleetBuilder setFlagshipVariant(String flagshipVariant) {
        this.flagshipVariant = flagshipVariant;
        return this;
    }

    public MagicFleetBuilder setCaptain(PersonAPI captain) {
        this.captain = captain;
        return this;
    }

    public MagicFleetBuilder setSupportFleet(Map<String, Integer> supportFleet) {
        this.supportFleet = supportFleet;
        return this;
    }

    public MagicFleetBuilder setMinFP(Integer minFP) {
        this.minFP = minFP;
        return this;
    }

    public MagicFleetBuilder setReinforcementFaction(String reinforcementFaction) {
        this.reinforcementFaction = reinforcementFaction;
        return this;
    }

    public MagicFleetBuilder setQualityOverride(Float qualityOverride) {
        this.qualityOverride = qualityOverride;
        return this;
    }

    public MagicFleetBuilder setSpawnLocation(SectorEntityToken spawnLocation) {
        this.spawnLocation = spawnLocation;
        return this;
    }

    public MagicFleetBuilder setAssignment(FleetAssignment assignment) {
        this.assignment = assignment;
        return this;
    }

    public MagicFleetBuilder setAssignmentTarget(SectorEntityToken assignmentTarget) {
        this.assignmentTarget = assignmentTarget;
        return this;
    }

    public MagicFleetBuilder setIsImportant(boolean isImportant) {
        this.isImportant = isImportant;
        return this;
    }

    public MagicFleetBuilder setTransponderOn(boolean transponderOn) {
        this.transponderOn = transponderOn;
        return this;
    }

    /**
     * A new fleet: flagship (variant, name, captain) then the support ships by variant id, fleet
     * points of minFP shared among them, the assignment given, placed where the spawn location (else the
     * assignment target) is.
     */
    public CampaignFleetAPI create() {
        host.Fleets.Fleet backing = new host.Fleets.Fleet();
        CampaignFleetAPI fleet = Stand.in(CampaignFleetAPI.class, backing);
        Stand.set(fleet, "id", "fleet_" + Stand.of(fleet).serial);
        Stand.set(fleet, "name", fleetName);
        fleet.setFaction(fleetFaction);
        Stand.set(fleet, "fleetType", fleetType);
        Stand.set(fleet, "commander", captain);
        Stand.set(fleet, "reinforcementFaction", reinforcementFaction);
        Stand.set(fleet, "qualityOverride", qualityOverride);
        Stand.set(fleet, "important", isImportant);
        Stand.set(fleet, "transponderOn", transponderOn);

        List<String> variants = new ArrayList<String>();
        if (flagshipVariant != null) variants.add(flagshipVariant);
        if (supportFleet != null) {
            for (Map.Entry<String, Integer> e : supportFleet.entrySet()) {
                for (int i = 0; i < (e.getValue() == null ? 0 : e.getValue()); i++) variants.add(e.getKey());
            }
        }
        for (String v : variants) fleet.getFleetData().addFleetMember(v);
        Stand.set(fleet, "flagshipVariant", flagshipVariant);
        Stand.set(fleet, "memberVariants", variants);

        List<FleetMemberAPI> members = fleet.getFleetData().getMembersListCopy();
        // minFP is not used to add ships here. It is only split as a recorded cost by integer
        // division: minFP 100 over 3 members gives each member 33. An empty list skips the loop,
        // so this never divides by zero.
        for (FleetMemberAPI m : members) Stand.set(m, "fleetPointCost", (minFP == null ? 0 : minFP) / members.size());
        FleetMemberAPI flagship = flagshipVariant != null ? members.get(0) : Stand.in(FleetMemberAPI.class);
        backing.flagship = flagship;
        Stand.set(flagship, "id", fleetName + "_flagship");
        Stand.set(flagship, "variantId", flagshipVariant);
        Stand.set(flagship, "shipName", flagshipName);
        Stand.set(flagship, "captain", captain);
        Stand.set(flagship, "fleetCommander", captain);
        Stand.set(fleet, "flagship", flagship);

        SectorEntityToken at = spawnLocation != null ? spawnLocation : assignmentTarget;
        if (at != null) {
            LocationAPI where = Stand.of(at) == null ? null : Stand.<LocationAPI>get(at, "containingLocation");
            if (where != null) where.addEntity(fleet);
            Vector2f loc = at.getLocation();
            if (loc != null) fleet.setLocation(loc.x, loc.y);
        }
        if (assignment != null) {
            fleet.addAssignment(assignment, assignmentTarget != null ? assignmentTarget : at, ASSIGNMENT_DAYS);
            Stand.set(fleet, "assignment", assignment);
            Stand.set(fleet, "assignmentTarget", assignmentTarget);
        }
        return fleet;
    }
}
