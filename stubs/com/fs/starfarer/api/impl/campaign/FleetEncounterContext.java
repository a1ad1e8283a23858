// Stand-in for the game's API: the bookkeeping of a fleet encounter: sides, casualties, player loot.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FleetEncounterContext implements FleetEncounterContextPlugin {
    /** What one side of the encounter lost. */
    public static class DataForEncounterSide {
        protected final CampaignFleetAPI fleet;
        protected final List<FleetMemberData> ownCasualties = new ArrayList<FleetMemberData>();

        public DataForEncounterSide(CampaignFleetAPI fleet) {
            this.fleet = fleet;
        }

        public CampaignFleetAPI getFleet() {
            return fleet;
        }

        public List<FleetMemberData> getOwnCasualties() {
            return ownCasualties;
        }
    }

    protected final Map<CampaignFleetAPI, DataForEncounterSide> sides = new LinkedHashMap<CampaignFleetAPI, DataForEncounterSide>();
    protected CampaignFleetAPI winner;
    protected CampaignFleetAPI loser;
    protected float playerContribFraction = 1f;
    protected CargoAPI loot;

    public FleetEncounterContext() {
        loot = Global.getFactory() != null ? Global.getFactory().createCargo(true) : host.Stand.in(CargoAPI.class);
    }

    public DataForEncounterSide getDataFor(CampaignFleetAPI fleet) {
        DataForEncounterSide d = sides.get(fleet);
        if (d == null) {
            d = new DataForEncounterSide(fleet);
            sides.put(fleet, d);
        }
        return d;
    }

    public void setWinner(CampaignFleetAPI winner) {
        this.winner = winner;
    }

    public CampaignFleetAPI getLoser() {
        return loser;
    }

    public void setLoser(CampaignFleetAPI loser) {
        this.loser = loser;
    }

    public DataForEncounterSide getLoserData() {
        return loser == null ? null : getDataFor(loser);
    }

    public float computePlayerContribFraction() {
        // Returns only the stored fraction, 1 unless set, whereas the game computes the player's
        // share from the battle itself.
        return playerContribFraction;
    }

    public void setPlayerContribFraction(float fraction) {
        playerContribFraction = fraction;
    }

    /** None of the other side's ships are recoverable here. */
    public List<FleetMemberAPI> getRecoverableShips(BattleAPI battle, CampaignFleetAPI winningFleet,
            CampaignFleetAPI otherFleet) {
        // The game builds this list from the ships disabled in the battle; this stub ignores all
        // three arguments and always returns a new empty list.
        return new ArrayList<FleetMemberAPI>();
    }

    /** The base loot is none; subclasses add to {@link #loot}. */
    protected void generatePlayerLoot(List<FleetMemberAPI> recoveredShips, boolean withCredits) {
    }

    /** Runs the player loot generation, as the dialog does after a won battle. */
    public void generateLoot(List<FleetMemberAPI> recoveredShips, boolean withCredits) {
        generatePlayerLoot(recoveredShips, withCredits);
    }

    public CargoAPI getLoot() {
        return loot;
    }
}
