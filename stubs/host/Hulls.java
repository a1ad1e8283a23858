// Stand-in for the game host's ship creation, refit screen and battles: the launcher's commands for hull mods.
package host;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponOPCostModifier;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import org.lwjgl.util.vector.Vector2f;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * combat (a fresh battle); ship NAME SIZE OWNER X Y [MODS] [PROP=V...] (set on the ship before creation; the ship
 * systems area's wing=, parent=, phase=); player NAME (no AI flies it); applicable NAME MOD; desc MOD [SIZE [SHIP]] (with
 * a ship, its post-description text too);
 * set PATH VALUE (a property, a stat's base, or what a method of that name answers: a.mutableStats.dynamic.getValue 1);
 * show PATH; refit NAME; addmod NAME MOD [perma|smod]; removemod NAME MOD;
 * projectile OWNER X Y DAMAGE [HP] (a still shot, a missile with HP); advance SECONDS (then the folded log);
 * stats NAME; fleet NAME (joins the player fleet).
 * Weapons are mounted and fire through the weapons area's commands; the story area's give and show cargo fill and
 * show the player's cargo; show PATH falls to the story area's show when PATH names no ship, shot or engine.
 * A PATH is a ship's, shot's or asteroid's name or "engine", then weapon slots, properties, list indexes or map keys:
 * a.fluxTracker.currFlux, a.WS1.spec.tags.
 */
public class Hulls implements Launcher.Area {
    static {
        Launcher.CAMPAIGN.add(Hulls::campaign);
        // Loads Campaign, whose backings (memory, cargo, fleet data) the player fleet needs.
        Campaign.MEMORIES.size();
    }

    public boolean run(Launcher l, String cmd, String[] a) throws Exception {
        switch (cmd) {
            case "combat":
                if (Game.settings == null) l.host();
                l.plugin();
                Combat.battle();
                Game.state = GameState.COMBAT;
                l.out.println("battle with plugins " + Report.names(Combat.engine().plugins));
                return true;
            case "ship": {
                if (Game.engine == null) run(l, "combat", a);
                List<String> mods = new ArrayList<String>(), opts = new ArrayList<String>();
                for (String x : Arrays.copyOfRange(a, 5, a.length)) (x.contains("=") ? opts : mods).add(x);
                ShipAPI s = make(a[0], ShipAPI.HullSize.valueOf(a[1]), Integer.parseInt(a[2]), Float.parseFloat(a[3]),
                        Float.parseFloat(a[4]), mods.toArray(new String[0]));
                Combat.engine().addEntity(s);
                for (String o : opts) {
                    String k = o.substring(0, o.indexOf('=')), v = o.substring(k.length() + 1);
                    if (!Systems.option(s, k, v)) set(a[0] + "." + k, v);
                }
                Combat.create(s);
                l.out.println("ship " + a[0] + " " + a[1] + " owner " + a[2] + " at " + Weapons.fmt(s.getLocation()) + ", hull mods " + s.getVariant().getHullMods());
                return true;
            }
            case "player":
                Combat.engine().player = ship(a[0]);
                Stand.set(ship(a[0]), "shipAI", null);
                Stand.set(ship(a[0]), "aI", null);
                return true;
            case "applicable": {
                BaseHullMod h = Combat.hullmod(a[1]);
                l.out.println(a[1] + " on " + a[0] + ": applicable " + h.isApplicableToShip(ship(a[0]))
                        + ", reason " + h.getUnapplicableReason(ship(a[0])));
                return true;
            }
            case "desc": {
                ShipAPI.HullSize size = a.length > 1 ? ShipAPI.HullSize.valueOf(a[1]) : ShipAPI.HullSize.FRIGATE;
                List<String> p = new ArrayList<String>();
                for (int i = 0; i < 10; i++) p.add(Combat.hullmod(a[0]).getDescriptionParam(i, size));
                while (!p.isEmpty() && p.get(p.size() - 1) == null) p.remove(p.size() - 1);
                l.out.println(a[0] + " description parameters " + p);
                if (a.length < 3) return true;
                Economy.Tooltip t = new Economy.Tooltip();
                Combat.hullmod(a[0]).addPostDescriptionSection(Stand.in(TooltipMakerAPI.class, t), size, ship(a[2]), 400f, false);
                for (String para : t.paras) l.out.println(para);
                return true;
            }
            case "set":
                set(a[0], a[1]);
                return true;
            case "show": {
                String root = a[0].split("\\.")[0];
                if (!root.equals("engine") && !Weapons.NAMES.containsKey(root) && !has(root)) return false;
                Object o = resolve(a[0]);
                Stand st = Stand.of(o);
                l.out.println(a[0] + " = " + (st == null ? o : st.props + (st.answers.isEmpty() ? "" : " " + st.answers)));
                return true;
            }
            case "refit":
                refit(ship(a[0]));
                stats(l, ship(a[0]));
                return true;
            case "addmod": {
                Combat.Variant v = Stand.backing(ship(a[0]).getVariant());
                v.hullMods.add(a[1]);
                if (a.length > 2) v.permaMods.add(a[1]);
                if (a.length > 2 && a[2].equals("smod")) v.sMods.add(a[1]);
                refit(ship(a[0]));
                stats(l, ship(a[0]));
                return true;
            }
            case "removemod":
                ship(a[0]).getVariant().removeMod(a[1]);
                refit(ship(a[0]));
                stats(l, ship(a[0]));
                return true;
            case "projectile": {
                Weapons.Def d = new Weapons.Def(a.length > 4 ? "missile" : "shot");
                if (a.length > 4) d.type = WeaponAPI.WeaponType.MISSILE;
                d.speed = 0f;
                Weapons.DEFS.put(d.id, d);
                DamagingProjectileAPI p = Weapons.spawn(null, null, d.id, new Vector2f(Float.parseFloat(a[1]), Float.parseFloat(a[2])), 0f, null);
                Stand.set(p, "owner", Integer.parseInt(a[0]));
                Stand.set(p, "damageAmount", Float.parseFloat(a[3]));
                if (a.length > 4) Stand.set(p, "maxHitpoints", Float.parseFloat(a[4]));
                if (a.length > 4) Stand.set(p, "hitpoints", Float.parseFloat(a[4]));
                Weapons.printLog(l.out);
                return true;
            }
            case "advance": {
                Combat.Engine e = Combat.engine();
                e.status.clear();
                e.advance(Float.parseFloat(a[0]));
                Weapons.printLog(l.out);
                l.out.println("time " + n(e.total));
                for (String st : e.status.values()) l.out.println("  status " + st);
                return true;
            }
            case "stats":
                stats(l, ship(a[0]));
                return true;
            case "fleet": {
                ShipAPI s = ship(a[0]);
                FleetMemberAPI m = Stand.in(FleetMemberAPI.class);
                Stand.set(m, "id", a[0]);
                Stand.set(m, "variant", s.getVariant());
                Stand.set(m, "hullSpec", s.getHullSpec());
                PersonAPI p = Game.sector.getPlayerPerson();
                Stand.set(p, "player", true);
                Stand.set(m, "fleetCommander", p);
                ((Campaign.FleetData) Stand.backing(Game.sector.getPlayerFleet().getFleetData())).members.add(m);
                l.out.println(a[0] + " is in the player fleet");
                return true;
            }
            default:
                return false;
        }
    }

    /** A ship as the launcher makes them (radius 100, hull 1000), not yet in the battle nor created. */
    static ShipAPI make(String name, ShipAPI.HullSize size, int owner, float x, float y, String... hullMods) {
        ShipAPI s = Combat.ship(name, size, owner, x, y, hullMods);
        // Every ship made here gets radius 100 and 1000 hit points, where a game ship takes its
        // collision radius and hit points from its hull spec.
        Stand.set(s, "collisionRadius", 100f);
        Stand.set(s, "hitpoints", 1000f);
        Stand.set(s, "maxHitpoints", 1000f);
        return s;
    }

    /** The refit screen: its ship has original owner -1, and is made again from the variant after each change. */
    static void refit(ShipAPI s) {
        Game.state = GameState.CAMPAIGN;
        s.setOriginalOwner(-1);
        Combat.stats(s);
        Combat.create(s);
    }

    /** The host's campaign frames: advanceInCampaign of each hull mod of each player fleet member. */
    static void campaign(float amount) {
        Game.state = GameState.CAMPAIGN;
        for (FleetMemberAPI m : Game.sector.getPlayerFleet().getFleetData().getMembersListCopy())
            for (String id : new ArrayList<String>(m.getVariant().getHullMods())) {
                BaseHullMod h = Combat.hullmod(id);
                if (h != null) h.advanceInCampaign(m, amount);
            }
    }

    /** Prints the ship's stats that hull mods changed (base -> modified), its hull mods, weapons and listeners. */
    static void stats(Launcher l, ShipAPI s) {
        Combat.Variant v = Stand.backing(s.getVariant());
        l.out.println(s.getId() + " " + s.getHullSize() + " owner " + s.getOwner() + " original " + s.getOriginalOwner()
                + ", hull mods " + v.hullMods + " perma " + v.permaMods + " s-mods " + v.sMods + ", vents "
                + s.getVariant().getNumFluxVents() + " capacitors " + (Stand.get(s.getVariant(), "numFluxCapacitors") == null ? 0 : Stand.get(s.getVariant(), "numFluxCapacitors")));
        MutableShipStatsAPI stats = s.getMutableStats();
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(Stand.of(stats).props).entrySet()) {
            if (e.getValue() instanceof MutableStat) {
                MutableStat m = (MutableStat) e.getValue();
                String mods = mods(m.getPercentMod(), m.getFlatMod(), m.getMult());
                if (mods.isEmpty()) continue;
                if (m instanceof StatBonus) l.out.println("  " + e.getKey() + " " + mods);
                else l.out.println("  " + e.getKey() + " " + n(m.getBaseValue()) + " -> " + n(m.getModifiedValue()) + " (" + mods + ")");
            }
        }
        List<String> weapons = new ArrayList<String>();
        List<Object> statListeners = ((Combat.Stats) Stand.backing(stats)).listeners;
        for (WeaponAPI w : s.getAllWeapons()) {
            int op = (int) w.getSpec().getOrdnancePointCost(null), cost = op;
            for (Object o : statListeners) if (o instanceof WeaponOPCostModifier) cost = ((WeaponOPCostModifier) o).getWeaponOPCost(stats, w.getSpec(), cost);
            weapons.add(w.getSlot().getId() + " " + w.getId() + " op " + op + (cost != op ? " -> " + cost : ""));
        }
        l.out.println("  weapons " + weapons + (v.modules.isEmpty() ? "" : ", modules " + modules(v)));
        List<Object> listeners = new ArrayList<Object>(((Combat.Ship) Stand.backing(s)).listeners);
        listeners.addAll(statListeners);
        if (!listeners.isEmpty()) l.out.println("  listeners " + Report.names(listeners));
        if (!s.getCustomData().isEmpty()) l.out.println("  custom data " + new TreeMap<String, Object>(s.getCustomData()));
    }

    static String modules(Combat.Variant v) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, com.fs.starfarer.api.combat.ShipVariantAPI> e : v.modules.entrySet())
            b.append(b.length() > 0 ? ", " : "").append(e.getKey()).append("=").append((Object) Stand.get(e.getValue(), "hullVariantId"));
        return "{" + b + "}";
    }

    static String mods(float percent, float flat, float mult) {
        return ((percent != 0 ? (percent > 0 ? " +" : " ") + n(percent) + "%" : "") + (flat != 0 ? (flat > 0 ? " +" : " ") + n(flat) : "")
                + (mult != 1 ? " x" + n(mult) : "")).trim();
    }

    static String n(float f) {
        return f == (long) f ? "" + (long) f : String.format(Locale.ROOT, "%.3f", f).replaceAll("\\.?0+$", "");
    }

    static boolean has(String name) {
        if (Game.engine != null)
            for (ShipAPI s : Combat.engine().ships) if (name.equals(s.getId())) return true;
        return false;
    }

    static ShipAPI ship(String name) {
        if (Game.engine != null)
            for (ShipAPI s : Combat.engine().ships) if (name.equals(s.getId())) return s;
        throw new IllegalArgumentException("no ship " + name);
    }

    /** What a path names: a ship, shot or asteroid by name (or the engine), then weapon slots, getters or properties, list indexes, map keys. */
    static Object resolve(String path) throws Exception {
        String[] p = path.split("\\.");
        Object o = p[0].equals("engine") ? Game.engine : Weapons.NAMES.get(p[0]);
        if (o == null && has(p[0])) o = ship(p[0]);
        if (o == null) throw new IllegalArgumentException("no " + p[0]);
        for (int i = 1; i < p.length; i++) {
            if (o == null) throw new IllegalArgumentException("no " + p[i - 1] + " in " + path);
            WeaponAPI w = null;
            if (o instanceof ShipAPI) for (WeaponAPI x : ((ShipAPI) o).getAllWeapons()) if (x.getSlot().getId().equals(p[i])) w = x;
            if (w != null) o = w;
            else if (o instanceof List) o = ((List<?>) o).get(Integer.parseInt(p[i]));
            else if (o instanceof Map) o = ((Map<?, ?>) o).get(p[i]);
            else {
                Method g = method(o.getClass(), p[i], 0);
                o = g != null ? g.invoke(o) : Stand.get(o, p[i]);
            }
        }
        return o;
    }

    /** The getter (getX/isX, or X itself) of a property with n parameters, or null. */
    static Method method(Class<?> c, String prop, int n) {
        String cap = Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
        for (Method m : c.getMethods())
            if (m.getParameterCount() == n && (m.getName().equals("get" + cap) || m.getName().equals("is" + cap) || m.getName().equals(prop)))
                return m;
        return null;
    }

    static void set(String path, String value) throws Exception {
        int dot = path.lastIndexOf('.');
        set(Weapons.find(path.substring(0, dot)), path.substring(dot + 1), value);
    }

    /**
     * Sets a property: a stat's base value; else through the stand-in's setter (or its backing's); else the value a
     * getter returns (an answer for a getter that takes arguments or a call like areAnyEnemiesInRange, or for a
     * method named as PROP: getValue); an Object-typed one takes the ship, shot or asteroid a value names; a property no
     * getter reads takes a number, flag or text.
     */
    static void set(Object o, String prop, String value) throws Exception {
        String cap = Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
        Method g = method(o.getClass(), prop, 0), any = g;
        for (int n = 1; any == null && n < 4; n++) any = method(o.getClass(), prop, n);
        Object cur = g != null && g.getReturnType() == MutableStat.class ? g.invoke(o) : null;
        if (cur != null) {
            ((MutableStat) cur).setBaseValue(Float.parseFloat(value));
            return;
        }
        Stand st = Stand.of(o);
        if (prop.equals("tags")) {
            st.tags.addAll(Arrays.asList(value.split(",")));
            return;
        }
        Object target = st != null && st.backing != null && method(st.backing.getClass(), "set" + cap, 1) != null ? st.backing : o;
        Method setter = method(target.getClass(), "set" + cap, 1);
        if (setter != null) setter.invoke(target, parse(value, setter.getParameterTypes()[0]));
        else if (any != null && (any.getParameterCount() > 0 || any.getName().equals(prop))) st.answers.put(any.getName(), parse(value, any.getReturnType()));
        else st.props.put(prop, parse(value, any == null ? Object.class : any.getReturnType()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object parse(String v, Class<?> t) throws Exception {
        if (v.equals("null")) return null;
        if (t == float.class || t == Float.class) return Float.parseFloat(v);
        if (t == int.class || t == Integer.class) return Integer.parseInt(v);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(v);
        if (t.isEnum()) return Enum.valueOf((Class<Enum>) t, v);
        if (t == Vector2f.class) return new Vector2f(Float.parseFloat(v.split(",")[0]), Float.parseFloat(v.split(",")[1]));
        if (List.class.isAssignableFrom(t)) return new ArrayList<String>(Arrays.asList(v.split(",")));
        if (Collection.class.isAssignableFrom(t)) return new LinkedHashSet<String>(Arrays.asList(v.split(",")));
        if (com.fs.starfarer.api.combat.CombatEntityAPI.class.isAssignableFrom(t) || t == Object.class && (has(v) || Weapons.NAMES.containsKey(v))) return Weapons.find(v);
        if (t == Object.class && v.matches("-?[0-9.]+")) return Float.parseFloat(v);
        if (t == Object.class && (v.equals("true") || v.equals("false"))) return Boolean.parseBoolean(v);
        return v;
    }
}
