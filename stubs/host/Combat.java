// Stand-in for the game host's combat: the engine's entities, ships with their variants, and the frame loop.
package host;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import org.lwjgl.util.vector.Vector2f;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class Combat {
    /** Every frame, after the plugins, hull mods and ships' advanceable listeners: ship systems, weapons of each area. */
    public static final List<Consumer<Float>> FRAME = new ArrayList<Consumer<Float>>();
    /** The hull mods, one instance each shared by every ship that carries it, as the game does. */
    public static final Map<String, BaseHullMod> HULLMODS = new HashMap<String, BaseHullMod>();

    /** The class of each hull mod id, from the mod's data/hullmods/hull_mods.csv (id,script). */
    static final Map<String, String> SCRIPTS = new HashMap<String, String>();

    static {
        try {
            for (String line : Files.readAllLines(Paths.get("data/hullmods/hull_mods.csv"))) {
                String[] f = line.split(",");
                if (f.length > 1) SCRIPTS.put(f[0].trim(), f[1].trim());
            }
        } catch (java.io.IOException e) {
            Stand.log("no data/hullmods/hull_mods.csv");
        }
    }

    /** The shared instance of a hull mod (its script class; data.hullmods.ID when the csv names none), or null. */
    public static BaseHullMod hullmod(String id) {
        BaseHullMod h = HULLMODS.get(id);
        if (h == null) {
            try {
                String c = SCRIPTS.containsKey(id) ? SCRIPTS.get(id) : "data.hullmods." + id;
                h = (BaseHullMod) Class.forName(c).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            HULLMODS.put(id, h);
        }
        return h;
    }

    /** A new battle: an empty engine. */
    public static CombatEngineAPI battle() {
        Game.engine = Stand.in(CombatEngineAPI.class, new Engine());
        Systems.start(Game.engine);
        Weapons.start(Game.engine);
        return Game.engine;
    }

    public static Engine engine() {
        return Stand.backing(Game.engine);
    }

    /** The combat engine: ships, projectiles, missiles, asteroids, custom data, plugins. */
    public static class Engine extends Custom {
        public final List<ShipAPI> ships = new ArrayList<ShipAPI>();
        public final List<DamagingProjectileAPI> projectiles = new ArrayList<DamagingProjectileAPI>();
        public final List<MissileAPI> missiles = new ArrayList<MissileAPI>();
        public final List<CombatAsteroidAPI> asteroids = new ArrayList<CombatAsteroidAPI>();
        public final List<EveryFrameCombatPlugin> plugins = new ArrayList<EveryFrameCombatPlugin>();
        public final Map<Object, String> status = new LinkedHashMap<Object, String>();
        /**
         * Each frame lasts a fixed 0.1 seconds, unlike the game, where the elapsed time changes
         * from frame to frame.
         */
        public float frame = 0.1f, total;
        public ShipAPI player;
        /** Keys pressed for the next frame's input events. */
        public final List<InputEventAPI> keys = new ArrayList<InputEventAPI>();

        public List<ShipAPI> getShips() {
            return new ArrayList<ShipAPI>(ships);
        }

        public List<MissileAPI> getMissiles() {
            return new ArrayList<MissileAPI>(missiles);
        }

        public List<CombatAsteroidAPI> getAsteroids() {
            return new ArrayList<CombatAsteroidAPI>(asteroids);
        }

        public void addPlugin(EveryFrameCombatPlugin plugin) {
            plugins.add(plugin);
            plugin.init((CombatEngineAPI) self);
        }

        /**
         * This always gives false, while the game gives true whenever combat is paused.
         */
        public boolean isPaused() {
            return false;
        }

        public float getElapsedInLastFrame() {
            return frame;
        }

        public ShipAPI getPlayerShip() {
            return player;
        }

        public boolean isEntityInPlay(CombatEntityAPI e) {
            return ships.contains(e) || projectiles.contains(e) || missiles.contains(e) || asteroids.contains(e);
        }

        public void addEntity(CombatEntityAPI e) {
            if (e instanceof ShipAPI) ships.add((ShipAPI) e);
            else if (e instanceof MissileAPI) missiles.add((MissileAPI) e);
            else if (e instanceof DamagingProjectileAPI) projectiles.add((DamagingProjectileAPI) e);
            else if (e instanceof CombatAsteroidAPI) asteroids.add((CombatAsteroidAPI) e);
        }

        public CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle, Vector2f vel) {
            return Weapons.spawn(ship, weapon, weaponId, point, angle, vel);
        }

        public void removeEntity(CombatEntityAPI e) {
            ships.remove(e);
            projectiles.remove(e);
            missiles.remove(e);
            asteroids.remove(e);
            Stand.log("removed " + e);
        }

        /**
         * sprite and isDebuff are ignored and only "title: data" is kept for each key, while the
         * game draws the entry with its icon in the player ship's status display.
         */
        public void maintainStatusForPlayerShip(Object key, String sprite, String title, String data, boolean isDebuff) {
            status.put(key, title + ": " + data);
        }

        /** Damage goes to shields' flux, then armor is not modelled: the rest comes off the hull. A shot or missile at 0 is gone. */
        public void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp, boolean bypassShields, boolean dealsSoftFlux, Object source) {
            Object hp = Stand.get(target, "hitpoints");
            Stand.set(target, "hitpoints", (hp == null ? 0f : (Float) hp) - damage);
            Stand.log("damage " + damage + " " + type + " to " + target + (emp > 0 ? " emp " + emp : ""));
            if (!(target instanceof ShipAPI) && target.getHitpoints() <= 0 && isEntityInPlay(target)) removeEntity(target);
        }

        /**
         * playSound is ignored, while the game can play the hit sound.
         */
        public void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp, boolean bypassShields, boolean dealsSoftFlux, Object source, boolean playSound) {
            applyDamage(target, point, damage, type, emp, bypassShields, dealsSoftFlux, source);
        }

        // Fleets, explosions, drones and rendering plugins: see Systems.
        public CombatFleetManagerAPI getFleetManager(int owner) {
            return Systems.fleet(owner);
        }

        public void spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f loc, boolean canDamageSource) {
            Systems.explode(spec, source, loc, canDamageSource);
        }

        public ShipAPI createFXDrone(ShipVariantAPI variant) {
            return Systems.drone(variant);
        }

        public CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin) {
            return Systems.layered(plugin);
        }

        /** Advances combat by the given seconds, frame by frame; each ship moves by its velocity. */
        public void advance(float seconds) {
            for (float t = 0; t < seconds - 1e-4f; t += frame) {
                total += frame;
                List<InputEventAPI> events = new ArrayList<InputEventAPI>(keys);
                keys.clear();
                for (EveryFrameCombatPlugin p : new ArrayList<EveryFrameCombatPlugin>(plugins)) p.advance(frame, events);
                for (ShipAPI s : getShips()) {
                    s.getLocation().translate(s.getVelocity().x * frame, s.getVelocity().y * frame);
                    if (!s.isHulk()) Stand.set(s, "timeDeployedForCRReduction", s.getTimeDeployedForCRReduction() + frame);
                    for (String id : new ArrayList<String>(s.getVariant().getHullMods())) {
                        BaseHullMod h = hullmod(id);
                        if (h != null) h.advanceInCombat(s, frame);
                    }
                }
                for (ShipAPI s : getShips())
                    for (AdvanceableListener l : s.getListeners(AdvanceableListener.class)) l.advance(frame);
                for (Consumer<Float> f : FRAME) f.accept(frame);
            }
        }
    }

    /** Custom data by key, as the engine, ships and shots keep it (the engine only reads it). */
    public static class Custom extends Stand.Backed {
        public final Map<String, Object> customData = new HashMap<String, Object>();

        public Map<String, Object> getCustomData() {
            return customData;
        }

        public void setCustomData(String key, Object data) {
            customData.put(key, data);
        }

        public void removeCustomData(String key) {
            customData.remove(key);
        }
    }

    /** A ship's own state the property store cannot give: listeners and custom data. */
    public static class Ship extends Custom {
        public final List<Object> listeners = new ArrayList<Object>();

        public void addListener(Object l) {
            listeners.add(l);
        }

        public void removeListener(Object l) {
            listeners.remove(l);
        }

        public boolean hasListenerOfClass(Class<?> c) {
            for (Object l : listeners) if (c.isInstance(l)) return true;
            return false;
        }

        public <T> List<T> getListeners(Class<T> c) {
            List<T> r = new ArrayList<T>();
            for (Object l : listeners) if (c.isInstance(l)) r.add(c.cast(l));
            return r;
        }

        /** USE_SYSTEM (and useSystem) goes to the ship's system, see Systems; other commands are logged. */
        public void giveCommand(ShipCommand command, Object param, int group) {
            if (command == ShipCommand.USE_SYSTEM) Systems.use((ShipAPI) self);
            else Stand.log("ShipAPI.giveCommand" + Stand.args(new Object[]{command, param, group}));
        }

        /** No shield here gives a radius of its own: it is the collision radius. */
        public float getShieldRadiusEvenIfNoShield() {
            return ((ShipAPI) self).getCollisionRadius();
        }

        /**
         * This gives the ship's own location, without the hull's shield center offset that the
         * game adds.
         */
        public Vector2f getShieldCenterEvenIfNoShield() {
            return ((ShipAPI) self).getLocation();
        }

        /** One weapon group: the mounted weapons. */
        public List<WeaponGroupAPI> getWeaponGroupsCopy() {
            // In the game, the groups come from the variant's weapon group setup rather than from
            // one group that holds every mounted weapon.
            WeaponGroupAPI g = Stand.in(WeaponGroupAPI.class);
            Stand.set(g, "weaponsCopy", getAllWeapons());
            return java.util.Collections.singletonList(g);
        }

        public void useSystem() {
            Systems.use((ShipAPI) self);
        }

        public List<WeaponAPI> getAllWeapons() {
            return Stand.get(self, "weapons");
        }

        private ShipAPI.HullSize size() {
            return ((ShipAPI) self).getHullSize();
        }

        public boolean isFighter() {
            return size() == ShipAPI.HullSize.FIGHTER;
        }

        public boolean isFrigate() {
            return size() == ShipAPI.HullSize.FRIGATE;
        }

        public boolean isDestroyer() {
            return size() == ShipAPI.HullSize.DESTROYER;
        }

        public boolean isCruiser() {
            return size() == ShipAPI.HullSize.CRUISER;
        }

        public boolean isCapital() {
            return size() == ShipAPI.HullSize.CAPITAL_SHIP;
        }
    }

    /** A ship's flux tracker: its current (hard) flux is the ship's flux level (hard flux level) times max flux. */
    public static class Flux extends Stand.Backed {
        final ShipAPI ship;

        Flux(ShipAPI ship) {
            this.ship = ship;
        }

        public float getMaxFlux() {
            Object max = Stand.get(self, "maxFlux");
            return max == null ? 0f : (Float) max;
        }

        public float getCurrFlux() {
            return ship.getFluxLevel() * getMaxFlux();
        }

        public void setCurrFlux(float flux) {
            Stand.set(ship, "fluxLevel", getMaxFlux() > 0 ? flux / getMaxFlux() : 0f);
        }

        public void setHardFlux(float flux) {
            Stand.set(ship, "hardFluxLevel", getMaxFlux() > 0 ? flux / getMaxFlux() : 0f);
        }

        public void beginOverloadWithTotalBaseDuration(float seconds) {
            Stand.set(self, "overloaded", seconds);
            Stand.log(ship.getId() + " overloaded " + seconds + "s");
        }

        public boolean isOverloadedOrVenting() {
            return Stand.get(self, "overloaded") != null || Boolean.TRUE.equals(Stand.get(self, "venting"));
        }
    }

    /** A ship's shield (off unless set on): the mod turns it off. */
    public static class Shield extends Stand.Backed {
        final ShipAPI ship;

        Shield(ShipAPI ship) {
            this.ship = ship;
        }

        public void toggleOff() {
            Stand.set(self, "on", false);
            Stand.log(ship.getId() + " shield off");
        }
    }

    /** A ship's stats: the listeners on them (stat values are the generic stand-in's). */
    public static class Stats extends Stand.Backed {
        public final List<Object> listeners = new ArrayList<Object>();

        public void addListener(Object l) {
            listeners.add(l);
        }

        public boolean hasListenerOfClass(Class<?> c) {
            for (Object l : listeners) if (c.isInstance(l)) return true;
            return false;
        }
    }

    /** A variant: hull mods (with s-mods and permanent ones) and the weapon in each slot. */
    public static class Variant extends Stand.Backed {
        public final Set<String> hullMods = new LinkedHashSet<String>();
        public final Set<String> permaMods = new LinkedHashSet<String>();
        public final Set<String> sMods = new LinkedHashSet<String>();
        public final Map<String, String> weapons = new LinkedHashMap<String, String>();
        public final Map<String, ShipVariantAPI> modules = new LinkedHashMap<String, ShipVariantAPI>();

        public java.util.Collection<String> getHullMods() {
            return hullMods;
        }

        public boolean hasHullMod(String id) {
            return hullMods.contains(id);
        }

        public void addMod(String id) {
            hullMods.add(id);
        }

        public void removeMod(String id) {
            hullMods.remove(id);
        }

        public void addPermaMod(String id) {
            hullMods.add(id);
            permaMods.add(id);
        }

        public void removePermaMod(String id) {
            hullMods.remove(id);
            permaMods.remove(id);
            sMods.remove(id);
        }

        public Set<String> getPermaMods() {
            return permaMods;
        }

        public Set<String> getSMods() {
            return sMods;
        }

        public String getWeaponId(String slot) {
            return weapons.get(slot);
        }

        public void addWeapon(String slot, String id) {
            weapons.put(slot, id);
        }

        public void clearSlot(String slot) {
            weapons.remove(slot);
        }

        public WeaponSpecAPI getWeaponSpec(String slot) {
            return weapons.containsKey(slot) ? weaponSpec(weapons.get(slot)) : null;
        }

        public ShipVariantAPI getModuleVariant(String slot) {
            return modules.get(slot);
        }

        public void setModuleVariant(String slot, ShipVariantAPI v) {
            modules.put(slot, v);
        }

        /** A copy: hull mods, weapons, modules (each copied) and properties. */
        public ShipVariantAPI clone() {
            return copy(new Variant());
        }

        ShipVariantAPI copy(Variant b) {
            b.hullMods.addAll(hullMods);
            b.permaMods.addAll(permaMods);
            b.sMods.addAll(sMods);
            b.weapons.putAll(weapons);
            for (Map.Entry<String, ShipVariantAPI> e : modules.entrySet()) b.modules.put(e.getKey(), e.getValue().clone());
            ShipVariantAPI v = Stand.in(ShipVariantAPI.class, b);
            Stand.of(v).props.putAll(Stand.of(self).props);
            return v;
        }
    }

    /** Weapon specs, one per weapon id as the game's. */
    public static final Map<String, WeaponSpecAPI> SPECS = new HashMap<String, WeaponSpecAPI>();

    public static WeaponSpecAPI weaponSpec(String id) {
        WeaponSpecAPI w = SPECS.get(id);
        if (w == null) {
            w = Stand.in(WeaponSpecAPI.class);
            Stand.set(w, "weaponId", id);
            SPECS.put(id, w);
        }
        return w;
    }

    /** A variant by id; its hull is named by the id up to its last '_' (hull X for variant X_standard). */
    public static ShipVariantAPI variant(String id) {
        ShipVariantAPI v = Stand.in(ShipVariantAPI.class, new Variant());
        Stand.set(v, "hullVariantId", id);
        Stand.set(v, "hullSpec", hullSpec(id.substring(0, Math.max(0, id.lastIndexOf('_'))), null));
        return v;
    }

    static ShipHullSpecAPI hullSpec(String hullId, ShipAPI.HullSize size) {
        ShipHullSpecAPI h = Stand.in(ShipHullSpecAPI.class);
        Stand.set(h, "hullId", hullId);
        Stand.set(h, "baseHullId", hullId);
        if (size != null) Stand.set(h, "hullSize", size);
        return h;
    }

    /** Mounts a weapon in a slot: on the variant, and on the ship as a weapon stand-in (id, slot, ship, spec). */
    public static WeaponAPI weapon(ShipAPI ship, String slot, String id) {
        ship.getVariant().addWeapon(slot, id);
        List<WeaponAPI> list = Stand.get(ship, "weapons");
        list.removeIf(w -> slot.equals(w.getSlot().getId()));
        WeaponAPI w = Stand.in(WeaponAPI.class);
        WeaponSlotAPI s = Stand.in(WeaponSlotAPI.class);
        Stand.set(s, "id", slot);
        Stand.set(w, "id", id);
        Stand.set(w, "slot", s);
        Stand.set(w, "ship", ship);
        Stand.set(w, "spec", weaponSpec(id));
        list.add(w);
        return w;
    }

    /** A ship of a hull size and owner at a point, with a variant holding the hull mods. */
    public static ShipAPI ship(String id, ShipAPI.HullSize size, int owner, float x, float y, String... hullMods) {
        ShipVariantAPI v = Stand.in(ShipVariantAPI.class, new Variant());
        Stand.set(v, "hullVariantId", id + "_variant");
        Stand.set(v, "hullSize", size);
        for (String m : hullMods) v.addMod(m);
        Stand.set(v, "hullSpec", hullSpec(id, size));
        ShipAPI s = Stand.in(ShipAPI.class, new Ship());
        Stand st = Stand.of(s);
        st.props.put("hullSpec", Stand.get(v, "hullSpec"));
        st.props.put("id", id);
        st.props.put("name", id);
        st.props.put("hullSize", size);
        st.props.put("owner", owner);
        st.props.put("originalOwner", owner);
        st.props.put("location", new Vector2f(x, y));
        st.props.put("variant", v);
        st.props.put("alive", true);
        st.props.put("weapons", new ArrayList<WeaponAPI>());
        st.props.put("exactBounds", null);
        st.props.put("shield", Stand.in(ShieldAPI.class, new Shield(s)));
        FluxTrackerAPI flux = Stand.in(FluxTrackerAPI.class, new Flux(s));
        // Every ship gets a maximum flux of 1000, unlike the game, where it comes from the hull
        // and the variant's flux capacitors.
        Stand.set(flux, "maxFlux", 1000f);
        st.props.put("fluxTracker", flux);
        stats(s);
        return s;
    }

    /** Fresh stats for the ship (its variant's): multipliers start at 1, other stats at 0. */
    public static MutableShipStatsAPI stats(ShipAPI s) {
        MutableShipStatsAPI stats = Stand.in(MutableShipStatsAPI.class, new Stats());
        Stand.set(stats, "entity", s);
        Stand.set(stats, "variant", s.getVariant());
        Stand.set(stats, "hullSize", s.getHullSize());
        for (Method m : MutableShipStatsAPI.class.getMethods())
            if (m.getReturnType() == MutableStat.class && m.getName().endsWith("Mult"))
                Stand.set(stats, Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4), new MutableStat(1f));
        Stand.set(s, "mutableStats", stats);
        return stats;
    }

    /** As the host creates a ship: each hull mod's effects before creation on its stats, the variant's weapons mounted, then effects after on the ship. */
    public static void create(ShipAPI s) {
        for (String id : new ArrayList<String>(s.getVariant().getHullMods())) {
            BaseHullMod h = hullmod(id);
            if (h != null) h.applyEffectsBeforeShipCreation(s.getHullSize(), s.getMutableStats(), id);
        }
        Variant v = Stand.backing(s.getVariant());
        for (Map.Entry<String, String> w : new ArrayList<Map.Entry<String, String>>(v.weapons.entrySet())) {
            boolean mounted = false;
            for (WeaponAPI x : s.getAllWeapons()) mounted |= x.getSlot().getId().equals(w.getKey()) && x.getId().equals(w.getValue());
            if (!mounted) weapon(s, w.getKey(), w.getValue());
        }
        for (String id : new ArrayList<String>(s.getVariant().getHullMods())) {
            BaseHullMod h = hullmod(id);
            if (h != null) h.applyEffectsAfterShipCreation(s, id);
        }
    }
}
