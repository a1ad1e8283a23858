// Stand-in for the game host's ship systems: states and timings, the mod's system scripts and AIs, and what they spawn.
package host;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ShipSystemSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;
import org.lwjgl.util.vector.Vector2f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Commands: {@code shipsystem SHIP SCRIPT [ai=AI] [in=S] [active=S] [out=S] [cooldown=S] [toggle] [idle] [ammo=N]
 * [flux=F] [id=ID]}, {@code use SHIP}, {@code target SHIP OTHER}, {@code sys SHIP} (state, level, status, usable,
 * info), {@code missile WEAPON [speed=S] [turn=T] [collision=C]} (its shots are missiles, flown by the AI the mod
 * gives them). Ships come from the hull-mod area's {@code ship}, whose options {@code wing=CARRIER},
 * {@code parent=SHIP} and {@code phase=STATE} are read here.
 * {@code key CODE}: a key down (by key code) in the next frame's input events.
 */
public class Systems implements Launcher.Area {
    static final float EPS = 1e-4f;
    static final Consumer<Float> FRAME = Systems::frame;
    public static final List<Sys> SYSTEMS = new ArrayList<Sys>();
    public static final List<CombatLayeredRenderingPlugin> LAYERED = new ArrayList<CombatLayeredRenderingPlugin>();
    static final Map<Integer, CombatFleetManagerAPI> FLEETS = new HashMap<Integer, CombatFleetManagerAPI>();

    /** A battle starts: no systems, rendering plugins or fleets yet, a map of 10000 x 10000; the frame loop runs the systems. */
    public static void start(CombatEngineAPI engine) {
        SYSTEMS.clear();
        LAYERED.clear();
        FLEETS.clear();
        Stand.set(engine, "mapWidth", 10000f);
        Stand.set(engine, "mapHeight", 10000f);
        if (!Combat.FRAME.contains(FRAME)) Combat.FRAME.add(FRAME);
    }

    /** One frame: systems (with their AIs), then rendering plugins. */
    static void frame(float dt) {
        for (Sys s : new ArrayList<Sys>(SYSTEMS)) s.step(dt);
        for (CombatLayeredRenderingPlugin p : new ArrayList<CombatLayeredRenderingPlugin>(LAYERED)) {
            if (p.isExpired()) LAYERED.remove(p);
            else p.advance(dt);
        }
    }

    /**
     * A ship system: IDLE, IN (level 0 to 1), ACTIVE (1), OUT (1 to 0), COOLDOWN, with the mod's script and AI.
     * A toggled one is turned off by another use, and with active 0 stays ACTIVE until then.
     */
    public static class Sys extends Stand.Backed {
        public final ShipAPI ship;
        public final ShipSystemStatsScript script;
        public final String id;
        public ShipSystemAIScript ai;
        public ShipwideAIFlags flags;
        public ShipAPI target;
        public float in, active, out, cooldown, flux;
        public boolean toggle, idle, used, wasOn;
        /** Charges left, or -1 when the system uses none. */
        public int ammo = -1;
        public SystemState state = SystemState.IDLE;
        public float t, level;
        final ShipSystemSpecAPI spec = Stand.in(ShipSystemSpecAPI.class);

        public Sys(ShipAPI ship, ShipSystemStatsScript script, String id) {
            this.ship = ship;
            this.script = script;
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public ShipSystemSpecAPI getSpecAPI() {
            Stand.set(spec, "in", in);
            Stand.set(spec, "active", active);
            Stand.set(spec, "out", out);
            Stand.set(spec, "cooldown", cooldown);
            return spec;
        }

        public SystemState getState() {
            return state;
        }

        /** Puts the system in a state, the given fraction of the way through it. */
        public void forceState(SystemState s, float progress) {
            to(s, progress * duration(s));
        }

        public void deactivate() {
            if (state == SystemState.IN) to(SystemState.OUT, (1 - level) * out);
            else if (state == SystemState.ACTIVE) to(SystemState.OUT, 0);
        }

        public boolean isActive() {
            return state == SystemState.IN || state == SystemState.ACTIVE || state == SystemState.OUT;
        }

        public boolean isStateActive() {
            return state == SystemState.ACTIVE;
        }

        public boolean isCoolingDown() {
            return state == SystemState.COOLDOWN;
        }

        public boolean isOutOfAmmo() {
            return ammo == 0;
        }

        public float getCooldownRemaining() {
            return state == SystemState.COOLDOWN ? Math.max(0, cooldown - t) : 0;
        }

        public float getFluxPerUse() {
            return flux;
        }

        float duration(SystemState s) {
            return s == SystemState.IN ? in : s == SystemState.ACTIVE ? active : s == SystemState.OUT ? out
                    : s == SystemState.COOLDOWN ? cooldown : 0;
        }

        void to(SystemState s, float time) {
            if (s != state) Stand.log("system " + id + " on " + ship.getId() + ": " + s);
            state = s;
            t = Math.max(0, time);
            level = level();
        }

        float level() {
            if (state == SystemState.IN) return in <= 0 ? 1 : Math.min(1, t / in);
            if (state == SystemState.ACTIVE) return 1;
            if (state == SystemState.OUT) return out <= 0 ? 0 : Math.max(0, 1 - t / out);
            return 0;
        }

        /** The ship's USE_SYSTEM: starts an idle system, or turns a toggled one off. */
        void activate() {
            if (toggle && (state == SystemState.IN || state == SystemState.ACTIVE)) {
                deactivate();
                return;
            }
            if (state != SystemState.IDLE) return;
            String why = ammo == 0 ? "out of ammo" : !script.isUsable((ShipSystemAPI) self, ship) ? "not usable" : null;
            if (why != null) {
                Stand.log("system " + id + " on " + ship.getId() + ": " + why);
                return;
            }
            if (ammo > 0) ammo--;
            if (flux > 0) ship.getFluxTracker().setCurrFlux(ship.getFluxTracker().getCurrFlux() + flux);
            to(SystemState.IN, 0);
        }

        /** A frame: the AI decides, a use is taken, the state moves on (one change a frame), then apply or unapply. */
        void step(float dt) {
            if (!ship.isAlive()) return;
            if (ai != null) ai.advance(dt, null, null, target);
            if (flags != null) ((Flags) Stand.backing(flags)).advance(dt);
            if (used) {
                used = false;
                activate();
            }
            t += dt;
            if (state == SystemState.IN && t >= in - EPS) to(SystemState.ACTIVE, t - in);
            else if (state == SystemState.ACTIVE && (!toggle || active > 0) && t >= active - EPS) to(SystemState.OUT, t - active);
            else if (state == SystemState.OUT && t >= out - EPS) to(SystemState.COOLDOWN, t - out);
            else if (state == SystemState.COOLDOWN && t >= cooldown - EPS) to(SystemState.IDLE, 0);
            level = level();
            boolean on = isActive();
            ShipSystemStatsScript.State st = ShipSystemStatsScript.State.valueOf(state.name());
            MutableShipStatsAPI stats = ship.getMutableStats();
            if (on) {
                script.apply(stats, id, st, level);
            } else {
                if (wasOn || !idle) script.unapply(stats, id);
                if (idle) script.apply(stats, id, st, 0f);
            }
            wasOn = on;
        }
    }

    /** The ship's AI flags, each for a time. */
    public static class Flags {
        final Map<ShipwideAIFlags.AIFlags, Object> custom = new HashMap<ShipwideAIFlags.AIFlags, Object>();
        final Map<ShipwideAIFlags.AIFlags, Float> left = new HashMap<ShipwideAIFlags.AIFlags, Float>();

        public void setFlag(ShipwideAIFlags.AIFlags flag, float duration, Object data) {
            custom.put(flag, data);
            left.put(flag, duration);
        }

        public boolean hasFlag(ShipwideAIFlags.AIFlags flag) {
            return left.containsKey(flag);
        }

        public Object getCustom(ShipwideAIFlags.AIFlags flag) {
            return custom.get(flag);
        }

        void advance(float dt) {
            left.replaceAll((k, v) -> v - dt);
            left.values().removeIf(v -> v <= 0);
            custom.keySet().retainAll(left.keySet());
        }
    }

    /** One side's fleet: deploys ships by spec id (cruisers) at a point. */
    public static class Fleet extends Stand.Backed {
        final int owner;
        public FleetGoal goal = FleetGoal.ATTACK;

        Fleet(int owner) {
            this.owner = owner;
        }

        public FleetGoal getGoal() {
            return goal;
        }

        public ShipAPI spawnShipOrWing(String specId, Vector2f loc, float facing) {
            return spawnShipOrWing(specId, loc, facing, 0f);
        }

        public ShipAPI spawnShipOrWing(String specId, Vector2f loc, float facing, float burn) {
            // In this stub every deployed ship is a cruiser, and the burn argument is ignored. The
            // game instead takes the hull size from the ship's spec and uses the burn time for the
            // ship's entry into the battle.
            ShipAPI s = Hulls.make(specId, ShipAPI.HullSize.CRUISER, owner, loc.x, loc.y);
            Stand.set(s, "facing", facing);
            Combat.engine().addEntity(s);
            Combat.create(s);
            Stand.log("deployed " + specId + " for side " + owner + " at " + Weapons.fmt(loc) + " facing " + Hulls.n(facing));
            return s;
        }
    }


    // ---- the engine's calls (Combat.Engine hands them here) ----

    public static CombatFleetManagerAPI fleet(int owner) {
        return FLEETS.computeIfAbsent(owner, o -> Stand.in(CombatFleetManagerAPI.class, new Fleet(o)));
    }

    /** Full damage within the core radius, the least damage out to the radius (to each ship's edge). */
    public static void explode(DamagingExplosionSpec spec, ShipAPI source, Vector2f loc, boolean canDamageSource) {
        Combat.Engine e = Combat.engine();
        Stand.log("explosion " + Hulls.n(spec.getMaxDamage()) + " " + spec.getDamageType() + " radius " + Hulls.n(spec.getRadius())
                + " at " + Weapons.fmt(loc) + " by " + source.getId());
        for (ShipAPI s : e.getShips()) {
            if (s == source && !canDamageSource || !s.isAlive()) continue;
            float d = Misc.getDistance(loc, s.getLocation()) - s.getCollisionRadius();
            if (d > spec.getRadius()) continue;
            e.applyDamage(s, loc, d <= spec.getCoreRadius() ? spec.getMaxDamage() : spec.getMinDamage(), spec.getDamageType(), 0, false, false, source);
        }
    }

    public static ShipAPI drone(ShipVariantAPI variant) {
        Object id = Stand.get(variant, "hullVariantId");
        ShipAPI s = Hulls.make(String.valueOf(id), ShipAPI.HullSize.DESTROYER, 100, 0, 0);
        Stand.set(s, "variant", variant);
        Stand.log("drone made of variant " + id);
        return s;
    }

    public static CombatEntityAPI layered(CombatLayeredRenderingPlugin plugin) {
        CombatEntityAPI entity = Stand.in(CombatEntityAPI.class);
        Stand.set(entity, "location", new Vector2f());
        plugin.init(entity);
        LAYERED.add(plugin);
        Stand.log("rendering plugin " + plugin.getClass().getSimpleName());
        return entity;
    }

    /** The ship's USE_SYSTEM command, taken at its system's next frame. */
    public static void use(ShipAPI ship) {
        Object b = Stand.backing(ship.getSystem());
        if (b instanceof Sys) ((Sys) b).used = true;
    }

    /**
     * An option of the launcher's ship command: wing=CARRIER (a fighter of the carrier's wing), parent=SHIP (a
     * module of the parent, in a slot where it stands), phase=STATE (a phase hull, its cloak in that state).
     */
    static boolean option(ShipAPI s, String k, String v) {
        if (k.equals("phase")) {
            Stand.set(s.getHullSpec(), "shieldType", ShieldAPI.ShieldType.PHASE);
            Sys cloak = new Sys(s, null, "phasecloak");
            cloak.state = SystemState.valueOf(v);
            Stand.set(s, "phaseCloak", Stand.in(ShipSystemAPI.class, cloak));
        } else if (k.equals("wing")) {
            ShipAPI c = Hulls.ship(v);
            if (c.getLaunchBaysCopy().isEmpty()) {
                FighterWingAPI w = Stand.in(FighterWingAPI.class);
                Stand.set(w, "sourceShip", c);
                FighterLaunchBayAPI bay = Stand.in(FighterLaunchBayAPI.class);
                Stand.set(bay, "wing", w);
                Stand.set(bay, "currRate", 1f);
                c.getLaunchBaysCopy().add(bay);
                c.getAllWings().add(w);
            }
            FighterWingAPI w = c.getLaunchBaysCopy().get(0).getWing();
            w.getWingMembers().add(s);
            Stand.set(w.getSpec(), "numFighters", w.getWingMembers().size());
            Stand.set(s, "wing", w);
        } else if (k.equals("parent")) {
            ShipAPI pa = Hulls.ship(v);
            pa.getChildModulesCopy().add(s);
            Weapons.Slot b = new Weapons.Slot();
            Vector2f.sub(s.getLocation(), pa.getLocation(), b.offset);
            WeaponSlotAPI slot = Stand.in(WeaponSlotAPI.class, b);
            Stand.set(slot, "id", "MS" + pa.getChildModulesCopy().size());
            Stand.set(slot, "angle", 0f);
            Stand.set(s, "stationSlot", slot);
            Stand.set(s, "stationModule", true);
        } else {
            return false;
        }
        return true;
    }

    static Map<String, String> opts(String[] a, int from) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = from; i < a.length; i++) {
            int eq = a[i].indexOf('=');
            m.put(eq < 0 ? a[i] : a[i].substring(0, eq), eq < 0 ? "true" : a[i].substring(eq + 1));
        }
        return m;
    }

    static Object make(String name, String pack) throws Exception {
        return Weapons.mod(name, pack, "").getConstructor().newInstance();
    }

    public boolean run(Launcher l, String cmd, String[] a) throws Exception {
        switch (cmd) {
            case "shipsystem": {
                ShipAPI s = Hulls.ship(a[0]);
                Map<String, String> o = opts(a, 2);
                ShipSystemStatsScript script = (ShipSystemStatsScript) make(a[1], "data.shipsystems.scripts.");
                Sys sys = new Sys(s, script, o.containsKey("id") ? o.get("id") : script.getClass().getSimpleName());
                sys.in = Float.parseFloat(o.getOrDefault("in", "0"));
                sys.active = Float.parseFloat(o.getOrDefault("active", "0"));
                sys.out = Float.parseFloat(o.getOrDefault("out", "0"));
                sys.cooldown = Float.parseFloat(o.getOrDefault("cooldown", "0"));
                sys.flux = Float.parseFloat(o.getOrDefault("flux", "0"));
                sys.ammo = Integer.parseInt(o.getOrDefault("ammo", "-1"));
                sys.toggle = o.containsKey("toggle");
                sys.idle = o.containsKey("idle");
                ShipSystemAPI api = Stand.in(ShipSystemAPI.class, sys);
                Stand.set(s, "system", api);
                SYSTEMS.add(sys);
                if (o.containsKey("ai")) {
                    sys.ai = (ShipSystemAIScript) make(o.get("ai"), "data.shipsystems.scripts.ai.");
                    sys.flags = Stand.in(ShipwideAIFlags.class, new Flags());
                    Stand.set(s, "aIFlags", sys.flags);
                    sys.ai.init(s, api, sys.flags, Game.engine);
                }
                l.out.println(a[0] + " has system " + sys.id + " (" + script.getClass().getSimpleName() + (sys.ai != null ? ", AI " + sys.ai.getClass().getSimpleName() : "")
                        + ") in " + Hulls.n(sys.in) + " active " + (sys.toggle ? "toggled" : Hulls.n(sys.active)) + " out " + Hulls.n(sys.out)
                        + " cooldown " + Hulls.n(sys.cooldown) + (sys.idle ? ", runs while idle" : ""));
                return true;
            }
            case "use":
                use(Hulls.ship(a[0]));
                return true;
            case "key": {
                InputEventAPI k = Stand.in(InputEventAPI.class);
                Stand.set(k, "eventValue", Integer.parseInt(a[0]));
                Combat.engine().keys.add(k);
                return true;
            }
            case "target": {
                ShipAPI s = Hulls.ship(a[0]), t = Hulls.ship(a[1]);
                Stand.set(s, "shipTarget", t);
                Object b = Stand.backing(s.getSystem());
                if (b instanceof Sys) ((Sys) b).target = t;
                return true;
            }
            case "sys": {
                ShipAPI s = Hulls.ship(a[0]);
                Sys sys = Stand.backing(s.getSystem());
                ShipSystemStatsScript.State st = ShipSystemStatsScript.State.valueOf(sys.state.name());
                String info = sys.script.getInfoText((ShipSystemAPI) sys.self, s);
                l.out.println(s.getId() + " system " + sys.id + ": " + sys.state + " level " + Hulls.n(sys.level) + (sys.ammo >= 0 ? " ammo " + sys.ammo : "")
                        + " usable " + sys.script.isUsable((ShipSystemAPI) sys.self, s) + (info != null ? " info \"" + info + "\"" : ""));
                for (int i = 0; i < 4; i++) {
                    ShipSystemStatsScript.StatusData d = sys.script.getStatusData(i, st, sys.level);
                    if (d != null) l.out.println("  status " + i + ": " + d.text + (d.isDebuff ? " (debuff)" : ""));
                }
                return true;
            }
            case "missile": {
                Map<String, String> o = opts(a, 1);
                Weapons.Def d = new Weapons.Def(a[0]);
                d.type = WeaponAPI.WeaponType.MISSILE;
                d.speed = Float.parseFloat(o.getOrDefault("speed", "400"));
                d.turn = Float.parseFloat(o.getOrDefault("turn", "180"));
                if (o.containsKey("collision")) d.collision = CollisionClass.valueOf(o.get("collision"));
                Weapons.DEFS.put(d.id, d);
                return true;
            }
            default:
                return false;
        }
    }
}
