// Stand-in for the game host's ship systems: states and timings, the mod's system scripts and AIs, and what they spawn.
package host;

import com.fs.starfarer.api.combat.CollisionGridAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ShipSystemSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;
import org.lwjgl.util.vector.Vector2f;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Commands: {@code system SHIP SCRIPT [ai=AI] [in=S] [active=S] [out=S] [cooldown=S] [toggle] [idle] [ammo=N]
 * [flux=F] [id=ID]}, {@code use SHIP}, {@code target SHIP OTHER}, {@code sys SHIP} (state, level, status,
 * usable, info), {@code missile WEAPON [speed=S] [turn=T]} (its shots are missiles). Until the combat area's
 * commands are in: {@code fight}, {@code craft NAME SIZE OWNER X Y [player] [phase] [wing=CARRIER]
 * [parent=SHIP] [k=v...]}, {@code arm SHIP WEAPON [k=v...]}, {@code prop SHIP|engine k=v...},
 * {@code run SECONDS}, {@code show SHIP}.
 */
public class Systems implements Launcher.Area {
    static final float EPS = 1e-4f;
    /** Weapon ids whose shots are missiles: speed and turn rate. */
    public static final Map<String, float[]> MISSILES = new HashMap<String, float[]>();
    /** The battle the lists below belong to; a new battle empties them. */
    static Combat.Engine battle;
    public static final List<Sys> SYSTEMS = new ArrayList<Sys>();
    public static final List<CombatLayeredRenderingPlugin> LAYERED = new ArrayList<CombatLayeredRenderingPlugin>();
    public static final List<String> EXPLOSIONS = new ArrayList<String>();
    static final Map<Integer, CombatFleetManagerAPI> FLEETS = new HashMap<Integer, CombatFleetManagerAPI>();

    static {
        Combat.FRAME.add(Systems::frame);
    }

    static Combat.Engine engine() {
        Combat.Engine e = Combat.engine();
        if (e != battle) {
            battle = e;
            SYSTEMS.clear();
            LAYERED.clear();
            EXPLOSIONS.clear();
            FLEETS.clear();
        }
        return e;
    }

    /** One frame: systems (with their AIs), missiles flown by their AIs, rendering plugins. */
    static void frame(float dt) {
        Combat.Engine e = engine();
        for (Sys s : new ArrayList<Sys>(SYSTEMS)) s.step(dt);
        for (MissileAPI m : e.getMissiles()) {
            Object b = Stand.backing(m);
            if (b instanceof Shot) ((Shot) b).fly(m, dt);
        }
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
            if (s != state) Stand.log("system " + id + " on " + name(ship) + ": " + s);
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
                Stand.log("system " + id + " on " + name(ship) + ": " + why);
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

    /** A shield that goes off when told. */
    public static class Shield extends Stand.Backed {
        final String ship;

        Shield(String ship) {
            this.ship = ship;
        }

        public void toggleOff() {
            Stand.set(self, "on", false);
            Stand.log(ship + " shield off");
        }
    }

    /** A flux tracker that records an overload. */
    public static class Flux extends Stand.Backed {
        final String ship;

        Flux(String ship) {
            this.ship = ship;
        }

        public void beginOverloadWithTotalBaseDuration(float seconds) {
            Stand.set(self, "overloaded", seconds);
            Stand.log(ship + " overloaded " + seconds + "s");
        }

        public boolean isOverloadedOrVenting() {
            return Stand.get(self, "overloaded") != null || Boolean.TRUE.equals(Stand.get(self, "venting"));
        }
    }

    /** A weapon or module slot at an offset from the ship, facing the ship's way. */
    public static class Slot extends Stand.Backed {
        final Vector2f offset;

        Slot(Vector2f offset) {
            this.offset = offset;
        }

        public Vector2f computePosition(ShipAPI ship) {
            return Vector2f.add(ship.getLocation(), offset, null);
        }

        public float computeMidArcAngle(ShipAPI ship) {
            return ship.getFacing();
        }
    }

    /** A projectile or missile; a missile with an AI flies by its commands (speed and turn rate from its engine stats). */
    public static class Shot extends Stand.Backed {
        public MissileAIPlugin ai;
        final Set<ShipCommand> commands = EnumSet.noneOf(ShipCommand.class);

        public void setMissileAI(MissileAIPlugin ai) {
            this.ai = ai;
        }

        public void giveCommand(ShipCommand c) {
            commands.add(c);
        }

        void fly(MissileAPI m, float dt) {
            if (ai == null) return;
            commands.clear();
            ai.advance(dt);
            MutableShipStatsAPI es = m.getEngineStats();
            float f = m.getFacing(), turn = es.getMaxTurnRate().getModifiedValue() * dt;
            if (commands.contains(ShipCommand.TURN_LEFT)) f += turn;
            else if (commands.contains(ShipCommand.TURN_RIGHT)) f -= turn;
            m.setFacing(Misc.normalizeAngle(f));
            if (commands.contains(ShipCommand.ACCELERATE)) {
                Vector2f v = Misc.getUnitVectorAtDegreeAngle(f);
                v.scale(es.getMaxSpeed().getModifiedValue());
                m.getVelocity().set(v);
            }
            m.getLocation().translate(m.getVelocity().x * dt, m.getVelocity().y * dt);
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
            ShipAPI s = craft(specId, ShipAPI.HullSize.CRUISER, owner, loc.x, loc.y);
            Stand.set(s, "facing", facing);
            engine().ships.add(s);
            Stand.log("deployed " + specId + " for side " + owner + " at " + xy(loc) + " facing " + f(facing));
            return s;
        }
    }

    /** Ships near a point, for the engine's ship grid. */
    public static class Grid {
        public Iterator<Object> getCheckIterator(Vector2f loc, float w, float h) {
            List<Object> r = new ArrayList<Object>();
            for (ShipAPI s : engine().getShips()) {
                float reach = s.getCollisionRadius();
                if (Math.abs(s.getLocation().x - loc.x) <= w / 2 + reach && Math.abs(s.getLocation().y - loc.y) <= h / 2 + reach) r.add(s);
            }
            return r.iterator();
        }
    }

    // ---- the engine's calls (Combat.Engine hands them here) ----

    public static CombatEntityAPI spawn(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle, Vector2f vel) {
        float[] missile = MISSILES.get(weaponId);
        DamagingProjectileAPI p = missile != null ? Stand.in(MissileAPI.class, new Shot()) : Stand.in(DamagingProjectileAPI.class, new Shot());
        Map<String, Object> props = Stand.of(p).props;
        props.put("location", new Vector2f(point));
        props.put("velocity", new Vector2f(vel == null ? new Vector2f() : vel));
        props.put("facing", angle);
        props.put("owner", ship == null ? 100 : ship.getOwner());
        props.put("source", ship);
        props.put("weapon", weapon);
        props.put("projectileSpecId", weaponId);
        if (missile != null) {
            MutableShipStatsAPI es = Stand.in(MutableShipStatsAPI.class);
            es.getMaxSpeed().setBaseValue(missile[0]);
            es.getMaxTurnRate().setBaseValue(missile[1]);
            props.put("engineStats", es);
        }
        engine().addEntity(p);
        Stand.log("spawned " + (missile != null ? "missile " : "projectile ") + weaponId + " from " + name(ship) + " at " + xy(point) + " angle " + f(angle));
        return p;
    }

    public static CombatFleetManagerAPI fleet(int owner) {
        engine();
        return FLEETS.computeIfAbsent(owner, o -> Stand.in(CombatFleetManagerAPI.class, new Fleet(o)));
    }

    /** Full damage within the core radius, the least damage out to the radius (to each ship's edge). */
    public static void explode(DamagingExplosionSpec spec, ShipAPI source, Vector2f loc, boolean canDamageSource) {
        Combat.Engine e = engine();
        String line = "explosion " + f(spec.getMaxDamage()) + " " + spec.getDamageType() + " radius " + f(spec.getRadius()) + " at " + xy(loc) + " by " + name(source);
        EXPLOSIONS.add(line);
        Stand.log(line);
        for (ShipAPI s : e.getShips()) {
            if (s == source && !canDamageSource || !s.isAlive()) continue;
            float d = Misc.getDistance(loc, s.getLocation()) - s.getCollisionRadius();
            if (d > spec.getRadius()) continue;
            e.applyDamage(s, loc, d <= spec.getCoreRadius() ? spec.getMaxDamage() : spec.getMinDamage(), spec.getDamageType(), 0, false, false, source);
        }
    }

    public static ShipAPI drone(ShipVariantAPI variant) {
        Object id = Stand.get(variant, "hullVariantId");
        ShipAPI s = craft(String.valueOf(id), ShipAPI.HullSize.DESTROYER, 100, 0, 0);
        Stand.set(s, "variant", variant);
        Stand.log("drone made of variant " + id);
        return s;
    }

    public static CombatEntityAPI layered(CombatLayeredRenderingPlugin plugin) {
        engine();
        CombatEntityAPI entity = Stand.in(CombatEntityAPI.class);
        Stand.set(entity, "location", new Vector2f());
        plugin.init(entity);
        LAYERED.add(plugin);
        Stand.log("rendering plugin " + plugin.getClass().getSimpleName());
        return entity;
    }

    public static CollisionGridAPI grid() {
        return Stand.in(CollisionGridAPI.class, new Grid());
    }

    /** The ship's USE_SYSTEM command, taken at its system's next frame. */
    public static void use(ShipAPI ship) {
        Object b = Stand.backing(ship.getSystem());
        if (b instanceof Sys) ((Sys) b).used = true;
    }

    // ---- ships ----

    /** A ship with what combat reads: radius, hitpoints, mass, CR, a shield, a flux tracker, a hull spec. */
    public static ShipAPI craft(String name, ShipAPI.HullSize size, int owner, float x, float y) {
        ShipAPI s = Combat.ship(name, size, owner, x, y);
        Map<String, Object> p = Stand.of(s).props;
        int n = Math.max(0, size.ordinal() - ShipAPI.HullSize.FIGHTER.ordinal());
        p.put("collisionRadius", n == 0 ? 15f : 50f * n);
        p.put("shieldRadiusEvenIfNoShield", n == 0 ? 15f : 50f * n);
        p.put("hitpoints", n == 0 ? 100f : 1000f * n);
        p.put("maxHitpoints", n == 0 ? 100f : 1000f * n);
        p.put("mass", n == 0 ? 50f : 500f * n);
        p.put("facing", 0f);
        p.put("velocity", new Vector2f());
        p.put("currentCR", 0.7f);
        p.put("fighter", n == 0);
        p.put("exactBounds", null);
        ShieldAPI shield = Stand.in(ShieldAPI.class, new Shield(name));
        Stand.set(shield, "on", true);
        p.put("shield", shield);
        FluxTrackerAPI flux = Stand.in(FluxTrackerAPI.class, new Flux(name));
        Stand.set(flux, "maxFlux", 1000f * Math.max(1, n));
        p.put("fluxTracker", flux);
        ShipHullSpecAPI spec = Stand.in(ShipHullSpecAPI.class);
        Stand.set(spec, "hullId", name);
        Stand.set(spec, "baseHullId", name);
        Stand.set(spec, "hullSize", size);
        p.put("hullSpec", spec);
        return s;
    }

    public static ShipAPI find(String name) {
        for (ShipAPI s : Combat.engine().ships) if (name.equals(Stand.get(s, "id"))) return s;
        throw new IllegalArgumentException("no ship " + name);
    }

    public static Sys sys(String ship) {
        return Stand.backing(find(ship).getSystem());
    }

    /**
     * Sets a property ("a.b.c" goes through the getters) as the type its getter returns: through the backing's
     * setter when it has one, else in the property store; a method of that name with no parameters is answered.
     */
    public static void put(Object o, String key, String value) throws Exception {
        String[] path = key.split("\\.");
        for (int i = 0; i < path.length - 1; i++) o = getter(Stand.of(o).type, path[i]).invoke(o);
        String k = path[path.length - 1];
        Stand st = Stand.of(o);
        Method g = getter(st.type, k);
        String p = Character.toLowerCase(k.charAt(0)) + k.substring(1);
        if (g != null) {
            Object v = value(g.getReturnType(), value);
            for (Method m : st.backing == null ? new Method[0] : st.backing.getClass().getMethods())
                if (m.getName().equals("set" + Character.toUpperCase(k.charAt(0)) + k.substring(1)) && m.getParameterCount() == 1) {
                    m.invoke(st.backing, v);
                    return;
                }
            st.props.put(Stand.ALIASES.getOrDefault(p, p), v);
            return;
        }
        for (Method m : st.type.getMethods())
            if (m.getParameterCount() == 0 && m.getName().equals(k)) g = m;
        if (g != null) st.answers.put(k, value(g.getReturnType(), value));
        else st.props.put(p, value(null, value));
    }

    static Method getter(Class<?> type, String k) {
        String cap = Character.toUpperCase(k.charAt(0)) + k.substring(1);
        for (Method m : type.getMethods())
            if (m.getParameterCount() == 0 && (m.getName().equals("get" + cap) || m.getName().equals("is" + cap))) return m;
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object value(Class<?> t, String v) {
        if (v.equals("null") || v.equals("none")) return null;
        if (t == null) t = v.matches("-?[0-9.]+") ? Float.class : v.matches("true|false") ? Boolean.class : String.class;
        if (t == float.class || t == Float.class) return Float.parseFloat(v);
        if (t == int.class || t == Integer.class) return Integer.parseInt(v);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(v);
        if (t.isEnum()) return Enum.valueOf((Class<Enum>) t, v);
        if (t == Vector2f.class) {
            String[] xy = v.split(",");
            return new Vector2f(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        }
        return v;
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
        Class<?> c;
        try {
            c = Class.forName(pack + name);
        } catch (ClassNotFoundException e) {
            c = Class.forName(name);
        }
        return c.getConstructor().newInstance();
    }

    // ---- printing ----

    static String f(float x) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(x);
    }

    static String xy(Vector2f v) {
        return v == null ? "-" : "(" + f(v.x) + "," + f(v.y) + ")";
    }

    static String name(Object o) {
        Object id = o == null ? null : Stand.get(o, "id");
        return id == null ? String.valueOf(o) : id.toString();
    }

    /** The modifiers of a stat or bonus: +percent%, +flat, xmult; empty when it has none. */
    static String mods(Object v) {
        float pct, flat, mult;
        if (v instanceof MutableStat) {
            MutableStat s = (MutableStat) v;
            pct = s.getPercentMod();
            flat = s.getFlatMod();
            mult = s.getMult();
        } else if (v instanceof StatBonus) {
            StatBonus s = (StatBonus) v;
            pct = s.getPercentMod();
            flat = s.getFlatBonus();
            mult = s.getMult();
        } else {
            return "";
        }
        return (pct != 0 ? " " + (pct > 0 ? "+" : "") + f(pct) + "%" : "") + (flat != 0 ? " " + (flat > 0 ? "+" : "") + f(flat) : "")
                + (mult != 1 ? " x" + f(mult) : "");
    }

    /** The stats that carry modifiers, one "name mods" each. */
    public static List<String> stats(Object statsStandIn) {
        List<String> r = new ArrayList<String>();
        for (Map.Entry<String, Object> e : Stand.of(statsStandIn).props.entrySet()) {
            String m = mods(e.getValue());
            if (!m.isEmpty()) r.add(e.getKey() + m);
        }
        return r;
    }

    static void show(Launcher l, ShipAPI s) {
        Map<String, Object> p = Stand.of(s).props;
        l.out.println(name(s) + ": " + s.getHullSize() + " side " + s.getOwner() + " at " + xy(s.getLocation()) + " facing " + f(s.getFacing())
                + " velocity " + xy(s.getVelocity()) + " hitpoints " + f(s.getHitpoints()) + " CR " + f(s.getCurrentCR()) + " mass " + f(s.getMass())
                + (s.isAlly() ? " ally" : "") + (p.get("collisionClass") != null ? " collision " + p.get("collisionClass") : ""));
        l.out.println("  stats " + stats(s.getMutableStats()));
        for (WeaponAPI w : s.getAllWeapons()) {
            Map<String, Object> wp = Stand.of(w).props;
            Object color = w.getSprite() == null ? null : Stand.get(w.getSprite(), "color");
            l.out.println("  weapon " + w.getId() + (wp.get("ammo") != null ? " ammo " + wp.get("ammo") : "") + (color != null ? " sprite alpha " + ((java.awt.Color) color).getAlpha() : ""));
        }
        if (s.getShield() != null) l.out.println("  shield " + (Boolean.TRUE.equals(Stand.get(s.getShield(), "on")) ? "on" : "off"));
        Object over = Stand.get(s.getFluxTracker(), "overloaded");
        if (over != null) l.out.println("  overloaded " + over + "s");
        Object cloak = p.get("phaseCloak");
        if (cloak != null) l.out.println("  phase cloak " + ((ShipSystemAPI) cloak).getState());
        for (FighterLaunchBayAPI bay : s.getLaunchBaysCopy())
            l.out.println("  bay " + Stand.of(bay).props.entrySet().stream().filter(e -> !e.getKey().equals("wing")).map(Object::toString).reduce((x, y) -> x + " " + y).orElse(""));
        Map<String, Object> custom = ((Combat.Ship) Stand.backing(s)).customData;
        if (!custom.isEmpty()) l.out.println("  custom " + custom.keySet());
        List<Object> ls = ((Combat.Ship) Stand.backing(s)).listeners;
        if (!ls.isEmpty()) l.out.println("  listeners " + Report.names(ls));
    }

    static void sysLine(Launcher l, ShipAPI ship, Sys s) {
        ShipSystemStatsScript.State st = ShipSystemStatsScript.State.valueOf(s.state.name());
        String info = s.script.getInfoText((ShipSystemAPI) s.self, ship);
        l.out.println(name(ship) + " system " + s.id + ": " + s.state + " level " + f(s.level) + (s.ammo >= 0 ? " ammo " + s.ammo : "")
                + " usable " + s.script.isUsable((ShipSystemAPI) s.self, ship) + (info != null ? " info \"" + info + "\"" : ""));
        for (int i = 0; i < 4; i++) {
            ShipSystemStatsScript.StatusData d = s.script.getStatusData(i, st, s.level);
            if (d != null) l.out.println("  status " + i + ": " + d.text + (d.isDebuff ? " (debuff)" : ""));
        }
    }

    public boolean run(Launcher l, String cmd, String[] a) throws Exception {
        switch (cmd) {
            case "fight": {
                if (Game.settings == null) l.host();
                Combat.battle();
                engine();
                Stand.set(Game.engine, "mapWidth", a.length > 0 ? Float.parseFloat(a[0]) : 10000f);
                Stand.set(Game.engine, "mapHeight", a.length > 1 ? Float.parseFloat(a[1]) : 10000f);
                l.out.println("battle " + f(Game.engine.getMapWidth()) + " x " + f(Game.engine.getMapHeight()));
                return true;
            }
            case "craft": {
                ShipAPI s = craft(a[0], ShipAPI.HullSize.valueOf(a[1]), Integer.parseInt(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4]));
                Map<String, String> o = opts(a, 5);
                if (o.remove("player") != null) {
                    engine().player = s;
                    put(s, "AI", "null");
                    put(s, "shipAI", "null");
                }
                if (o.remove("phase") != null) {
                    put(s, "hullSpec.shieldType", "PHASE");
                    Sys cloak = new Sys(s, null, "phasecloak");
                    cloak.state = SystemState.ACTIVE;
                    Stand.set(s, "phaseCloak", Stand.in(ShipSystemAPI.class, cloak));
                }
                String carrier = o.remove("wing");
                if (carrier != null) {
                    ShipAPI c = find(carrier);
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
                }
                String parent = o.remove("parent");
                if (parent != null) {
                    ShipAPI pa = find(parent);
                    pa.getChildModulesCopy().add(s);
                    WeaponSlotAPI slot = Stand.in(WeaponSlotAPI.class, new Slot(Vector2f.sub(s.getLocation(), pa.getLocation(), null)));
                    Stand.set(slot, "id", "MS" + pa.getChildModulesCopy().size());
                    Stand.set(s, "stationSlot", slot);
                    Stand.set(s, "stationModule", true);
                }
                for (Map.Entry<String, String> e : o.entrySet()) put(s, e.getKey(), e.getValue());
                engine().ships.add(s);
                l.out.println("ship " + a[0] + " " + a[1] + " side " + a[2] + " at " + xy(s.getLocation()));
                return true;
            }
            case "arm": {
                ShipAPI s = find(a[0]);
                WeaponAPI w = Stand.in(WeaponAPI.class);
                Map<String, Object> p = Stand.of(w).props;
                p.put("id", a[1]);
                p.put("ship", s);
                p.put("location", new Vector2f(s.getLocation()));
                p.put("currAngle", s.getFacing());
                p.put("range", 1000f);
                Stand.set(w.getSpec(), "weaponId", a[1]);
                WeaponSlotAPI slot = Stand.in(WeaponSlotAPI.class, new Slot(new Vector2f()));
                Stand.set(slot, "id", "WS" + s.getAllWeapons().size());
                p.put("slot", slot);
                for (Map.Entry<String, String> e : opts(a, 2).entrySet()) put(w, e.getKey(), e.getValue());
                s.getAllWeapons().add(w);
                l.out.println("weapon " + a[1] + " on " + a[0]);
                return true;
            }
            case "prop": {
                Object o = a[0].equals("engine") ? Game.engine : find(a[0]);
                for (Map.Entry<String, String> e : opts(a, 1).entrySet()) put(o, e.getKey(), e.getValue());
                return true;
            }
            case "run": {
                Combat.Engine e = engine();
                Map<Object, Boolean> before = new IdentityHashMap<Object, Boolean>();
                Map<ShipAPI, Float> hp = new IdentityHashMap<ShipAPI, Float>();
                for (ShipAPI s : e.ships) hp.put(s, s.getHitpoints());
                for (Object o : e.projectiles) before.put(o, true);
                for (Object o : e.missiles) before.put(o, true);
                int explosions = EXPLOSIONS.size();
                e.advance(Float.parseFloat(a[0]));
                l.out.println("t=" + f(e.total));
                for (ShipAPI s : e.ships) {
                    if (!hp.containsKey(s)) l.out.println("  new ship " + name(s) + " side " + s.getOwner() + " at " + xy(s.getLocation()));
                    else if (hp.get(s) != s.getHitpoints()) l.out.println("  " + name(s) + " hitpoints " + f(hp.get(s)) + " -> " + f(s.getHitpoints()));
                }
                List<DamagingProjectileAPI> shots = new ArrayList<DamagingProjectileAPI>(e.projectiles);
                shots.addAll(e.missiles);
                for (DamagingProjectileAPI p : shots) {
                    if (before.containsKey(p)) continue;
                    Object b = Stand.backing(p), ai = b instanceof Shot ? ((Shot) b).ai : null;
                    l.out.println("  new " + (p instanceof MissileAPI ? "missile " : "projectile ") + p.getProjectileSpecId() + " at " + xy(p.getLocation())
                            + (ai != null ? " ai " + ai.getClass().getSimpleName() : ""));
                }
                for (String x : EXPLOSIONS.subList(explosions, EXPLOSIONS.size())) l.out.println("  " + x);
                for (Sys s : SYSTEMS) l.out.println("  " + name(s.ship) + " " + s.id + " " + s.state + " level " + f(s.level));
                return true;
            }
            case "show":
                show(l, find(a[0]));
                return true;
            case "system": {
                ShipAPI s = find(a[0]);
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
                engine();
                SYSTEMS.add(sys);
                if (o.containsKey("ai")) {
                    sys.ai = (ShipSystemAIScript) make(o.get("ai"), "data.shipsystems.scripts.ai.");
                    sys.flags = Stand.in(ShipwideAIFlags.class, new Flags());
                    Stand.set(s, "aIFlags", sys.flags);
                    sys.ai.init(s, api, sys.flags, Game.engine);
                }
                l.out.println(a[0] + " has system " + sys.id + " (" + script.getClass().getSimpleName() + (sys.ai != null ? ", AI " + sys.ai.getClass().getSimpleName() : "")
                        + ") in " + f(sys.in) + " active " + (sys.toggle ? "toggled" : f(sys.active)) + " out " + f(sys.out) + " cooldown " + f(sys.cooldown)
                        + (sys.idle ? ", runs while idle" : ""));
                return true;
            }
            case "use":
                use(find(a[0]));
                return true;
            case "target": {
                ShipAPI s = find(a[0]), t = find(a[1]);
                Stand.set(s, "shipTarget", t);
                Object b = Stand.backing(s.getSystem());
                if (b instanceof Sys) ((Sys) b).target = t;
                return true;
            }
            case "sys": {
                ShipAPI s = find(a[0]);
                sysLine(l, s, Stand.backing(s.getSystem()));
                return true;
            }
            case "missile": {
                Map<String, String> o = opts(a, 1);
                MISSILES.put(a[0], new float[]{Float.parseFloat(o.getOrDefault("speed", "400")), Float.parseFloat(o.getOrDefault("turn", "180"))});
                return true;
            }
            default:
                return false;
        }
    }
}
