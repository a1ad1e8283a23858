// Stand-in for the game host's fleets and people: listeners, members, variants, relations, story points.
package host;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Fleets {
    /** A fleet: its listeners; flagship and fleet points follow the members left in its fleet data. */
    public static class Fleet extends Stand.Backed {
        public final List<FleetEventListener> listeners = new ArrayList<FleetEventListener>();
        public FleetMemberAPI flagship;

        public void addEventListener(FleetEventListener l) {
            listeners.add(l);
        }

        public void removeEventListener(FleetEventListener l) {
            listeners.remove(l);
        }

        List<FleetMemberAPI> members() {
            return ((CampaignFleetAPI) self).getFleetData().getMembersListCopy();
        }

        /** The flagship while it is in the fleet, else the first ship left (the commander moved), else none. */
        public FleetMemberAPI getFlagship() {
            List<FleetMemberAPI> m = members();
            return m.contains(flagship) ? flagship : m.isEmpty() ? null : m.get(0);
        }

        /** The sum of the members' fleet point costs. */
        public int getFleetPoints() {
            int fp = 0;
            for (FleetMemberAPI m : members()) {
                Object c = Stand.get(m, "fleetPointCost");
                fp += c instanceof Number ? ((Number) c).intValue() : 0;
            }
            return fp;
        }

        /** Leaves its location; its listeners are told. */
        public void despawn() {
            LocationAPI where = Stand.get(self, "containingLocation");
            if (where != null) ((Campaign.Location) Stand.backing(where)).removeEntity((CampaignFleetAPI) self);
            for (FleetEventListener l : new ArrayList<FleetEventListener>(listeners))
                l.reportFleetDespawnedToListener((CampaignFleetAPI) self, CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE, null);
        }
    }

    /** A fleet member: its hull is its variant's. */
    public static class Member extends Stand.Backed {
        public void setVariant(ShipVariantAPI v, boolean withRefit, boolean withStatsUpdate) {
            Stand.set(self, "variant", v);
        }

        public ShipHullSpecAPI getHullSpec() {
            return ((FleetMemberAPI) self).getVariant().getHullSpec();
        }

        public String getHullId() {
            return getHullSpec().getHullId();
        }
    }

    /** A variant with a hull spec (named by its id less the last "_part"), station modules and d-mods. */
    public static class Variant extends Combat.Variant {
        public ShipHullSpecAPI hullSpec;

        public ShipHullSpecAPI getHullSpec() {
            if (hullSpec == null) {
                String id = String.valueOf((Object) Stand.get(self, "hullVariantId"));
                hullSpec = Game.settings.getHullSpec(id.contains("_") ? id.substring(0, id.lastIndexOf('_')) : id);
            }
            return hullSpec;
        }

        public void setHullSpecAPI(ShipHullSpecAPI spec) {
            hullSpec = spec;
        }

        /** The module in a slot; one the host has no data for is a blank module named after the slot. */
        public ShipVariantAPI getModuleVariant(String slot) {
            if (!modules.containsKey(slot)) modules.put(slot, variant(slot + "_module"));
            return modules.get(slot);
        }

        public Map<String, String> getStationModules() {
            Map<String, String> r = new LinkedHashMap<String, String>();
            for (Map.Entry<String, ShipVariantAPI> e : modules.entrySet()) r.put(e.getKey(), String.valueOf((Object) Stand.get(e.getValue(), "hullVariantId")));
            return r;
        }

        public boolean hasDMods() {
            for (String id : permaMods) if (Game.settings.getHullModSpec(id).hasTag("dmod")) return true;
            return false;
        }

        public ShipVariantAPI clone() {
            Variant b = new Variant();
            b.hullSpec = getHullSpec();
            return copy(b);
        }
    }

    public static ShipVariantAPI variant(String id) {
        ShipVariantAPI v = Stand.in(ShipVariantAPI.class, new Variant());
        Stand.set(v, "hullVariantId", id);
        return v;
    }

    /** A faction's relationships by faction id. */
    public static class Faction {
        public final Map<String, RepLevel> relations = new LinkedHashMap<String, RepLevel>();

        public void setRelationship(String id, RepLevel level) {
            relations.put(id, level);
        }
    }

    /** A character's story points and experience. */
    public static class Stats {
        public int storyPoints;
        public long xp;

        public int getStoryPoints() {
            return storyPoints;
        }

        public void setStoryPoints(int points) {
            storyPoints = points;
        }

        /**
         * withMessage is ignored here: a message is added whenever a text panel is given, where
         * the game adds one only when withMessage is set.
         */
        public void addStoryPoints(int points, TextPanelAPI text, boolean withMessage) {
            storyPoints += points;
            if (text != null) text.addPara("Gained " + points + " story points");
        }

        /**
         * The bonus experience fraction is only logged in this stub, and no experience is granted,
         * unlike the game, which grants bonus experience for story points spent.
         */
        public void spendStoryPoints(int points, boolean buildingBonus, TextPanelAPI text, boolean withMessage, float bonusXPFraction, String logText) {
            spendStoryPoints(points, buildingBonus, text, withMessage, logText);
            Stand.log("bonus experience for " + points + " story points at " + bonusXPFraction);
        }

        public void spendStoryPoints(int points, boolean buildingBonus, TextPanelAPI text, boolean withMessage, String logText) {
            storyPoints -= points;
            if (text != null) text.addPara("Spent " + points + " story points");
        }

        public void addXP(long amount) {
            xp += amount;
        }
    }

    /** The registry of important people by id. */
    public static class People {
        public final Map<String, ImportantPeopleAPI.PersonDataAPI> data = new LinkedHashMap<String, ImportantPeopleAPI.PersonDataAPI>();

        public ImportantPeopleAPI.PersonDataAPI getData(String id) {
            return data.get(id);
        }

        public ImportantPeopleAPI.PersonDataAPI getData(PersonAPI p) {
            return data.get(p.getId());
        }

        public void addPerson(PersonAPI p) {
            ImportantPeopleAPI.PersonDataAPI d = Stand.in(ImportantPeopleAPI.PersonDataAPI.class);
            Stand.set(d, "person", p);
            data.put(p.getId(), d);
        }
    }

    /** A new character's data: the scripts to run once the sector exists. */
    public static class Creation {
        public final List<Script> scripts = new ArrayList<Script>();

        public void addScript(Script s) {
            scripts.add(s);
        }
    }
}
