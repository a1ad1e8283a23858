// Stand-in for the game host's campaign: memory, sector, locations, markets, cargo, intel, economy.
package host;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.EconomyAPI;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.util.MutableValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Campaign {
    /** Memories, so the clock can expire their keys. */
    static final List<Memory> MEMORIES = new ArrayList<Memory>();

    static {
        Stand.BACKINGS.put(MemoryAPI.class, Memory::new);
        Stand.BACKINGS.put(CargoAPI.class, Cargo::new);
        Stand.BACKINGS.put(FleetDataAPI.class, FleetData::new);
        Stand.CONVERT.put(FactionAPI.class, id -> Game.sector.getFaction(id));
    }

    /** Key/value memory whose keys may expire after a number of days. */
    public static class Memory {
        public final Map<String, Object> values = new LinkedHashMap<String, Object>();
        public final Map<String, Float> expire = new HashMap<String, Float>();

        public Memory() {
            MEMORIES.add(this);
        }

        public void set(String key, Object value) {
            values.put(key, value);
            expire.remove(key);
        }

        public void set(String key, Object value, float days) {
            values.put(key, value);
            expire.put(key, days);
        }

        public Object get(String key) {
            return values.get(key);
        }

        public boolean contains(String key) {
            return values.containsKey(key);
        }

        public boolean getBoolean(String key) {
            Object v = values.get(key);
            return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString());
        }

        public float getFloat(String key) {
            Object v = values.get(key);
            return v instanceof Number ? ((Number) v).floatValue() : v == null ? 0f : Float.parseFloat(v.toString());
        }

        public int getInt(String key) {
            return (int) getFloat(key);
        }

        public String getString(String key) {
            Object v = values.get(key);
            return v == null ? null : v.toString();
        }

        public boolean is(String key, Object value) {
            return value != null && value.equals(values.get(key));
        }

        /** The clock moved on: keys whose time is up are gone. */
        public void advance(float days) {
            Iterator<Map.Entry<String, Float>> it = expire.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Float> e = it.next();
                e.setValue(e.getValue() - days);
                if (e.getValue() <= 0) {
                    values.remove(e.getKey());
                    it.remove();
                }
            }
        }
    }

    /** The sector: star systems, hyperspace, factions, plugins, scripts, listeners, intel, clock. */
    public static class Sector extends Stand.Backed {
        public final List<StarSystemAPI> systems = new ArrayList<StarSystemAPI>();
        public final LocationAPI hyperspace = location(LocationAPI.class, "hyperspace", "Hyperspace");
        public final Map<String, FactionAPI> factions = new HashMap<String, FactionAPI>();
        public final List<CampaignPlugin> plugins = new ArrayList<CampaignPlugin>();
        public final List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
        public final List<Object> listeners = new ArrayList<Object>();
        public final List<IntelInfoPlugin> intel = new ArrayList<IntelInfoPlugin>();
        public final Map<String, MarketAPI> markets = new LinkedHashMap<String, MarketAPI>();
        public float days;

        public Sector() {
            Stand.set(hyperspace.addTerrain("hyperspace", null), "plugin", new HyperspaceTerrainPlugin());
        }

        public StarSystemAPI createStarSystem(String name) {
            StarSystemAPI system = location(StarSystemAPI.class, name.toLowerCase(), name);
            systems.add(system);
            return system;
        }

        private static <T extends LocationAPI> T location(Class<T> type, String id, String name) {
            T loc = Stand.in(type, new Location());
            Stand.set(loc, "id", id);
            Stand.set(loc, "name", name);
            Stand.set(loc, "baseName", name);
            return loc;
        }

        public List<StarSystemAPI> getStarSystems() {
            return new ArrayList<StarSystemAPI>(systems);
        }

        public LocationAPI getHyperspace() {
            return hyperspace;
        }

        public SectorEntityToken getEntityById(String id) {
            SectorEntityToken e = ((Location) Stand.backing(hyperspace)).getEntityById(id);
            for (StarSystemAPI s : systems) if (e == null) e = s.getEntityById(id);
            return e;
        }

        /**
         * An unknown id makes and keeps a new faction here, named by that id, unlike the game,
         * where getFaction gives null for a faction that does not exist.
         */
        public FactionAPI getFaction(String id) {
            FactionAPI f = factions.get(id);
            if (f == null) {
                f = Stand.in(FactionAPI.class, new Fleets.Faction());
                Stand.set(f, "id", id);
                Stand.set(f, "displayName", id);
                Stand.set(f.getProduction(), "gatheringPoint", null);
                factions.put(id, f);
            }
            return f;
        }

        public FactionAPI getPlayerFaction() {
            return getFaction("player");
        }

        public void registerPlugin(CampaignPlugin plugin) {
            plugins.add(plugin);
        }

        public void addScript(EveryFrameScript script) {
            scripts.add(script);
        }

        public void removeScript(EveryFrameScript script) {
            scripts.remove(script);
        }

        public boolean hasScript(Class<?> c) {
            for (EveryFrameScript s : scripts) if (c.isInstance(s)) return true;
            return false;
        }

        public final IntelManagerAPI intelManager = Stand.in(IntelManagerAPI.class, this);
        public final EconomyAPI economy = Stand.in(EconomyAPI.class, this);
        public final ListenerManagerAPI listenerManager = Stand.in(ListenerManagerAPI.class, this);
        public final CampaignClockAPI clock = Stand.in(CampaignClockAPI.class, this);

        public IntelManagerAPI getIntelManager() {
            return intelManager;
        }

        public EconomyAPI getEconomy() {
            return economy;
        }

        public ListenerManagerAPI getListenerManager() {
            return listenerManager;
        }

        public CampaignClockAPI getClock() {
            return clock;
        }

        /**
         * forceNoMessage is ignored and the intel is only stored, while the game also shows the
         * intel's notification unless that flag is set.
         */
        public void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage) {
            intel.add(plugin);
        }

        public void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage, TextPanelAPI text) {
            intel.add(plugin);
        }

        public void removeIntel(IntelInfoPlugin plugin) {
            intel.remove(plugin);
        }

        public List<IntelInfoPlugin> getIntel(Class c) {
            List<IntelInfoPlugin> result = new ArrayList<IntelInfoPlugin>();
            for (IntelInfoPlugin p : intel) if (c.isInstance(p)) result.add(p);
            return result;
        }

        /**
         * withJunkAndChatter is ignored and the market is only kept by its id, while the game,
         * when the flag is true, also adds junk and comm chatter around the market.
         */
        public void addMarket(MarketAPI market, boolean withJunkAndChatter) {
            markets.put(market.getId(), market);
        }

        public MarketAPI getMarket(String id) {
            return markets.get(id);
        }

        public List<MarketAPI> getMarketsCopy() {
            return new ArrayList<MarketAPI>(markets.values());
        }

        /**
         * isTransient is ignored here; in the game a transient listener is not saved with the
         * sector.
         */
        public void addListener(Object listener, boolean isTransient) {
            listeners.add(listener);
        }

        public void addListener(Object listener) {
            listeners.add(listener);
        }

        public void removeListener(Object listener) {
            listeners.remove(listener);
        }

        public <T> List<T> getListeners(Class<T> c) {
            List<T> result = new ArrayList<T>();
            for (Object l : listeners) if (c.isInstance(l)) result.add(c.cast(l));
            return result;
        }

        public float convertToDays(float seconds) {
            return seconds / Game.SECONDS_PER_DAY;
        }
    }

    /** A location (hyperspace or a star system) and the entities in it. */
    public static class Location extends Stand.Backed {
        public final List<SectorEntityToken> entities = new ArrayList<SectorEntityToken>();

        public <T extends SectorEntityToken> T entity(Class<T> type, String id, String name) {
            T e = Stand.in(type);
            Stand.set(e, "id", id);
            Stand.set(e, "name", name);
            addEntity(e);
            return e;
        }

        /**
         * The corona size is ignored and no corona terrain is added, unlike the game's initStar,
         * which gives the star its corona.
         */
        public PlanetAPI initStar(String id, String type, float radius, float corona) {
            PlanetAPI star = addPlanet(id, null, id, type, 0, radius, 0, 0);
            Stand.set(star, "star", true);
            Stand.set(self, "star", star);
            return star;
        }

        /**
         * angle, orbitRadius and orbitDays are ignored, so only the focus is recorded, while the
         * game puts the planet on a circular orbit around that focus.
         */
        public PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays) {
            PlanetAPI p = entity(PlanetAPI.class, id, name);
            Stand.set(p, "typeId", type);
            Stand.set(p, "radius", radius);
            Stand.set(p, "orbitFocus", focus);
            return p;
        }

        public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId) {
            CustomCampaignEntityAPI e = entity(CustomCampaignEntityAPI.class, id == null ? type + "_" + entities.size() : id, name);
            Stand.set(e, "customEntityType", type);
            Stand.set(e, "market", null);
            e.addTag(type);
            return e;
        }

        public SectorEntityToken addTerrain(String type, Object params) {
            CampaignTerrainAPI t = entity(CampaignTerrainAPI.class, type + "_" + entities.size(), type);
            Stand.set(t, "params", params);
            t.addTag("terrain");
            return t;
        }

        public void addEntity(SectorEntityToken e) {
            entities.add(e);
            Stand.set(e, "containingLocation", self);
        }

        public void removeEntity(SectorEntityToken e) {
            entities.remove(e);
        }

        public SectorEntityToken getEntityById(String id) {
            for (SectorEntityToken e : entities) if (id.equals(e.getId())) return e;
            return null;
        }

        public List<SectorEntityToken> getEntitiesWithTag(String tag) {
            List<SectorEntityToken> result = new ArrayList<SectorEntityToken>();
            for (SectorEntityToken e : entities) if (e.hasTag(tag)) result.add(e);
            return result;
        }

        public List<CustomCampaignEntityAPI> getCustomEntities() {
            return of(CustomCampaignEntityAPI.class);
        }

        public List<PlanetAPI> getPlanets() {
            return of(PlanetAPI.class);
        }

        public List<com.fs.starfarer.api.campaign.CampaignFleetAPI> getFleets() {
            return of(com.fs.starfarer.api.campaign.CampaignFleetAPI.class);
        }

        private <T> List<T> of(Class<T> c) {
            List<T> result = new ArrayList<T>();
            for (SectorEntityToken e : entities) if (c.isInstance(e)) result.add(c.cast(e));
            return result;
        }
    }

    /** A market: conditions, submarkets, industries in order, memory. */
    public static class Market extends Stand.Backed {
        public final List<String> conditions = new ArrayList<String>();
        public final List<String> submarkets = new ArrayList<String>();
        public final List<Industry> industries = new ArrayList<Industry>();

        public void addCondition(String id) {
            conditions.add(id);
        }

        public boolean hasCondition(String id) {
            return conditions.contains(id);
        }

        public void addSubmarket(String id) {
            submarkets.add(id);
        }

        public void addIndustry(String id) {
            if (getIndustry(id) != null) return;
            industries.add(Industries.create(id, (MarketAPI) self));
        }

        /** Adds the industry if absent; special item ids among the params go into it. */
        public void addIndustry(String id, List<String> params) {
            addIndustry(id);
            for (String item : params) getIndustry(id).setSpecialItem(new SpecialItemData(item, null));
        }

        public Industry getIndustry(String id) {
            for (Industry i : industries) if (id.equals(i.getId())) return i;
            return null;
        }

        public boolean hasIndustry(String id) {
            return getIndustry(id) != null;
        }

        public List<Industry> getIndustries() {
            return new ArrayList<Industry>(industries);
        }

        public FactionAPI getFaction() {
            return Game.sector.getFaction(((MarketAPI) self).getFactionId());
        }
    }

    /** Cargo: commodities and special items by id, credits. */
    public static class Cargo {
        public final Map<String, Float> commodities = new LinkedHashMap<String, Float>();
        public final Map<String, Float> specials = new LinkedHashMap<String, Float>();
        public final MutableValue credits = new MutableValue();

        public void addCommodity(String id, float qty) {
            commodities.put(id, getCommodityQuantity(id) + qty);
        }

        public void removeCommodity(String id, float qty) {
            commodities.put(id, Math.max(0, getCommodityQuantity(id) - qty));
        }

        public float getCommodityQuantity(String id) {
            Float q = commodities.get(id);
            return q == null ? 0 : q;
        }

        public void addSpecial(SpecialItemData data, float qty) {
            specials.put(data.getId(), getSpecial(data.getId()) + qty);
        }

        public float getSpecial(String id) {
            Float q = specials.get(id);
            return q == null ? 0 : q;
        }

        public MutableValue getCredits() {
            return credits;
        }

        public final Map<String, Integer> weapons = new LinkedHashMap<String, Integer>();

        public void addWeapons(String id, int count) {
            weapons.put(id, (weapons.containsKey(id) ? weapons.get(id) : 0) + count);
        }

        /** Special items (the only item type modelled), by their data. */
        public float getQuantity(CargoAPI.CargoItemType type, Object data) {
            // Every item type is read as a special item, so data that is not a SpecialItemData,
            // such as the String id the game uses for commodities and weapons, throws
            // ClassCastException here, while the game counts each item type.
            return getSpecial(((SpecialItemData) data).getId());
        }

        /**
         * Only special items are added, whatever the type, unlike the game, which takes every
         * cargo item type.
         */
        public void addItems(CargoAPI.CargoItemType type, Object data, float qty) {
            addSpecial((SpecialItemData) data, qty);
        }

        public void removeItems(CargoAPI.CargoItemType type, Object data, float qty) {
            String id = ((SpecialItemData) data).getId();
            specials.put(id, Math.max(0, getSpecial(id) - qty));
        }

        public void addAll(CargoAPI other) {
            Cargo o = Stand.backing(other);
            for (Map.Entry<String, Float> e : o.commodities.entrySet()) addCommodity(e.getKey(), e.getValue());
            for (Map.Entry<String, Float> e : o.specials.entrySet()) specials.put(e.getKey(), getSpecial(e.getKey()) + e.getValue());
            credits.add(o.credits.get());
            for (Map.Entry<String, Integer> e : o.weapons.entrySet()) addWeapons(e.getKey(), e.getValue());
        }

        public boolean isEmpty() {
            return commodities.isEmpty() && specials.isEmpty() && weapons.isEmpty();
        }

        public String toString() {
            return "commodities " + commodities + ", specials " + specials + ", weapons " + weapons + ", credits " + (long) credits.get();
        }

        /** One stack for each weapon id in the hold. */
        public List<com.fs.starfarer.api.campaign.CargoStackAPI> getStacksCopy() {
            List<com.fs.starfarer.api.campaign.CargoStackAPI> r = new ArrayList<com.fs.starfarer.api.campaign.CargoStackAPI>();
            for (String id : weapons.keySet()) {
                com.fs.starfarer.api.campaign.CargoStackAPI st = Stand.in(com.fs.starfarer.api.campaign.CargoStackAPI.class);
                Stand.set(st, "weaponStack", true);
                Stand.set(st, "weaponSpecIfWeapon", Combat.weaponSpec(id));
                r.add(st);
            }
            return r;
        }

        public void removeStack(com.fs.starfarer.api.campaign.CargoStackAPI st) {
            if (st.isWeaponStack()) weapons.remove(st.getWeaponSpecIfWeapon().getWeaponId());
        }
    }

    /** A fleet's members, made from variant ids. */
    public static class FleetData {
        public final List<FleetMemberAPI> members = new ArrayList<FleetMemberAPI>();

        public void addFleetMember(String variantId) {
            FleetMemberAPI m = Stand.in(FleetMemberAPI.class, new Fleets.Member());
            ShipVariantAPI v = Fleets.variant(variantId);
            Stand.set(m, "variant", v);
            Stand.set(m, "id", variantId + "_" + members.size());
            members.add(m);
        }

        public void addFleetMember(FleetMemberAPI m) {
            members.add(m);
        }

        public final List<PersonAPI> officers = new ArrayList<PersonAPI>();

        public void addOfficer(PersonAPI officer) {
            officers.add(officer);
        }

        public void removeFleetMember(FleetMemberAPI m) {
            members.remove(m);
        }

        public List<FleetMemberAPI> getMembersListCopy() {
            return new ArrayList<FleetMemberAPI>(members);
        }
    }

    /** Makes the campaign's objects for the mod, as the game's factory does. */
    public static class Factory {
        public MarketAPI createMarket(String id, String name, int size) {
            MarketAPI m = Stand.in(MarketAPI.class, new Market());
            Stand.set(m, "id", id);
            Stand.set(m, "name", name);
            Stand.set(m, "size", size);
            return m;
        }

        public com.fs.starfarer.api.campaign.JumpPointAPI createJumpPoint(String id, String name) {
            com.fs.starfarer.api.campaign.JumpPointAPI j = Stand.in(com.fs.starfarer.api.campaign.JumpPointAPI.class);
            Stand.set(j, "id", id);
            Stand.set(j, "name", name);
            j.addTag("jump_point");
            return j;
        }

        public PersonAPI createPerson() {
            return Stand.in(PersonAPI.class);
        }

        /**
         * unlimitedStacks is ignored, while the game uses it to lift the size limit on the cargo's
         * stacks.
         */
        public CargoAPI createCargo(boolean unlimitedStacks) {
            return Stand.in(CargoAPI.class, new Cargo());
        }
    }
}
