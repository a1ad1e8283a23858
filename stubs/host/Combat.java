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
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class Combat {
    /** Every frame, after the plugins and hull mods: ship systems, weapons, listeners of each area. */
    public static final List<Consumer<Float>> FRAME = new ArrayList<Consumer<Float>>();
    /** The hull mods, one instance each shared by every ship that carries it, as the game does. */
    public static final Map<String, BaseHullMod> HULLMODS = new HashMap<String, BaseHullMod>();

    public static BaseHullMod hullmod(String id) {
        BaseHullMod h = HULLMODS.get(id);
        if (h == null) {
            try {
                h = (BaseHullMod) Class.forName("data.hullmods." + id).getConstructor().newInstance();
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
        Weapons.start(Game.engine);
        return Game.engine;
    }

    public static Engine engine() {
        return Stand.backing(Game.engine);
    }

    /** The combat engine: ships, projectiles, missiles, asteroids, custom data, plugins. */
    public static class Engine extends Stand.Backed {
        public final List<ShipAPI> ships = new ArrayList<ShipAPI>();
        public final List<DamagingProjectileAPI> projectiles = new ArrayList<DamagingProjectileAPI>();
        public final List<MissileAPI> missiles = new ArrayList<MissileAPI>();
        public final List<CombatAsteroidAPI> asteroids = new ArrayList<CombatAsteroidAPI>();
        public final Map<String, Object> customData = new HashMap<String, Object>();
        public final List<EveryFrameCombatPlugin> plugins = new ArrayList<EveryFrameCombatPlugin>();
        public final Map<Object, String> status = new LinkedHashMap<Object, String>();
        public float frame = 0.1f, total;
        public ShipAPI player;

        public List<ShipAPI> getShips() {
            return new ArrayList<ShipAPI>(ships);
        }

        public List<DamagingProjectileAPI> getProjectiles() {
            return new ArrayList<DamagingProjectileAPI>(projectiles);
        }

        public List<MissileAPI> getMissiles() {
            return new ArrayList<MissileAPI>(missiles);
        }

        public List<CombatAsteroidAPI> getAsteroids() {
            return new ArrayList<CombatAsteroidAPI>(asteroids);
        }

        public Map<String, Object> getCustomData() {
            return customData;
        }

        public void addPlugin(EveryFrameCombatPlugin plugin) {
            plugins.add(plugin);
            plugin.init((CombatEngineAPI) self);
        }

        public void removePlugin(EveryFrameCombatPlugin plugin) {
            plugins.remove(plugin);
        }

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

        public void maintainStatusForPlayerShip(Object key, String sprite, String title, String data, boolean isDebuff) {
            status.put(key, title + ": " + data);
        }

        /** Damage goes to shields' flux, then armor is not modelled: the rest comes off the hull. */
        public void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp, boolean bypassShields, boolean dealsSoftFlux, Object source) {
            Object hp = Stand.get(target, "hitpoints");
            Stand.set(target, "hitpoints", (hp == null ? 0f : (Float) hp) - damage);
            Stand.log("damage " + damage + " " + type + " to " + target + (emp > 0 ? " emp " + emp : ""));
        }

        /** Advances combat by the given seconds, frame by frame. */
        public void advance(float seconds) {
            List<InputEventAPI> events = new ArrayList<InputEventAPI>();
            for (float t = 0; t < seconds - 1e-4f; t += frame) {
                total += frame;
                for (EveryFrameCombatPlugin p : new ArrayList<EveryFrameCombatPlugin>(plugins)) p.advance(frame, events);
                for (ShipAPI s : getShips()) {
                    for (String id : new ArrayList<String>(s.getVariant().getHullMods())) {
                        BaseHullMod h = hullmod(id);
                        if (h != null) h.advanceInCombat(s, frame);
                    }
                }
                for (Consumer<Float> f : FRAME) f.accept(frame);
            }
        }
    }

    /** A ship's own state the property store cannot give: listeners and custom data. */
    public static class Ship extends Stand.Backed {
        public final List<Object> listeners = new ArrayList<Object>();
        public final Map<String, Object> customData = new HashMap<String, Object>();

        public void addListener(Object l) {
            listeners.add(l);
        }

        public void removeListener(Object l) {
            listeners.remove(l);
        }

        public boolean hasListener(Object l) {
            return listeners.contains(l);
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

        public Map<String, Object> getCustomData() {
            return customData;
        }

        public void setCustomData(String key, Object data) {
            customData.put(key, data);
        }

        public List<WeaponAPI> getAllWeapons() {
            return Stand.get(self, "weapons");
        }
    }

    /** A variant: hull mods (with s-mods and permanent ones) and the weapon in each slot. */
    public static class Variant extends Stand.Backed {
        public final Set<String> hullMods = new LinkedHashSet<String>();
        public final Set<String> permaMods = new LinkedHashSet<String>();
        public final Set<String> sMods = new LinkedHashSet<String>();
        public final Map<String, String> weapons = new LinkedHashMap<String, String>();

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
    }

    /** A ship of a hull size and owner at a point, with a variant holding the hull mods. */
    public static ShipAPI ship(String id, ShipAPI.HullSize size, int owner, float x, float y, String... hullMods) {
        ShipVariantAPI v = Stand.in(ShipVariantAPI.class, new Variant());
        Stand.set(v, "hullVariantId", id + "_variant");
        Stand.set(v, "hullSize", size);
        for (String m : hullMods) v.addMod(m);
        ShipAPI s = Stand.in(ShipAPI.class, new Ship());
        Stand st = Stand.of(s);
        st.props.put("id", id);
        st.props.put("name", id);
        st.props.put("hullSize", size);
        st.props.put("owner", owner);
        st.props.put("originalOwner", owner);
        st.props.put("location", new Vector2f(x, y));
        st.props.put("variant", v);
        st.props.put("alive", true);
        st.props.put("weapons", new ArrayList<WeaponAPI>());
        MutableShipStatsAPI stats = s.getMutableStats();
        Stand.set(stats, "entity", s);
        Stand.set(stats, "variant", v);
        Stand.set(stats, "hullSize", size);
        return s;
    }
}
