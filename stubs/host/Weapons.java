// Stand-in for the game host's weapons in combat: mounting, firing, beams, shots in flight, hits, and the mod's combat plugins.
package host;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CollisionGridAPI;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.combat.listeners.WeaponRangeModifier;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import org.lwjgl.util.vector.Vector2f;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Commands (each prints the host's log it caused, stand-ins by name: ships by id, weapons SHIP.SLOT, shots P1/M2, asteroids R3):
 * <ul>
 * <li>weapon SHIP SLOT WEAPON_ID [effect=C] [onfire=C] [onhit=C] [beam[=C]] [proj=ID] [type=MISSILE] [damage= emp= speed=
 * range= cooldown= barrels=N] [spec.PROP=V] [PROP=V]: mounts a weapon; classes by simple name in the mod's weapon packages.</li>
 * <li>fire SHIP SLOT [TARGET]: aims at the target, then fires a burst (on-fire effect per shot) or turns the beam on.</li>
 * <li>hit SHOT|SHIP.SLOT TARGET [shield]: the shot (or a new one of that weapon) hits; listeners, damage, on-hit effect.</li>
 * <li>asteroid X Y [RADIUS]; weapons SHIP. Battles, ships, advance and set are the hull-mod area's (Hulls).</li>
 * </ul>
 */
public class Weapons implements Launcher.Area {
    /** A weapon id's data, as the game's weapon files give it: its spec, numbers and the effect classes it names. */
    public static class Def {
        public final String id;
        public final WeaponSpecAPI spec = Stand.in(WeaponSpecAPI.class);
        public WeaponAPI.WeaponType type = WeaponAPI.WeaponType.ENERGY;
        public DamageType damageType = DamageType.ENERGY;
        public boolean beam;
        public String proj;
        public Class<?> effect, onFire, beamEffect;
        /** One on-hit plugin for every shot of this id, as the game keeps one per projectile spec. */
        public OnHitEffectPlugin onHit;
        public float damage = 100f, emp, speed = 500f, range = 1000f, cooldown = 1f, turn = 180f;
        /** NONE: the shot passes through ships (what it hits, its AI decides). */
        public CollisionClass collision = CollisionClass.PROJECTILE_FF;

        public Def(String id) {
            this.id = id;
            this.proj = id;
            Stand.set(spec, "weaponId", id);
        }
    }

    /** Weapon data by weapon id, for the battle. */
    public static final Map<String, Def> DEFS = new HashMap<String, Def>();
    /** Shots and asteroids by the names the host gives them (P1, M1, R1...). */
    public static final Map<String, Object> NAMES = new LinkedHashMap<String, Object>();
    static final Consumer<Float> TICK = Weapons::tick;

    /** A mounted weapon: its ship, spec (cloned on demand), effects, autofire AI and firing state. */
    public static class Weapon extends Stand.Backed {
        public ShipAPI ship;
        public Def def;
        public WeaponSpecAPI spec;
        public EveryFrameWeaponEffectPlugin effect;
        public OnFireEffectPlugin onFire;
        public AutofireAIPlugin ai;
        public float fireLeft, firedFor;

        public WeaponSpecAPI getSpec() {
            return spec;
        }

        /** The weapon gets its own copy of the shared spec: lists copied, so edits stay on this weapon. */
        public void ensureClonedSpec() {
            if (spec != def.spec) return;
            spec = Stand.in(WeaponSpecAPI.class);
            for (Map.Entry<String, Object> e : Stand.of(def.spec).props.entrySet())
                Stand.set(spec, e.getKey(), e.getValue() instanceof List ? new ArrayList<Object>((List<?>) e.getValue()) : e.getValue());
        }

        /** The base range with the ship's range listeners: (base + base * percent / 100 + flat) * mult. */
        public float getRange() {
            float base = Stand.get(self, "baseRange"), pct = 0f, flat = 0f, mult = 1f;
            for (WeaponRangeModifier m : ship.getListeners(WeaponRangeModifier.class)) {
                pct += m.getWeaponRangePercentMod(ship, (WeaponAPI) self);
                flat += m.getWeaponRangeFlatMod(ship, (WeaponAPI) self);
                mult *= m.getWeaponRangeMultMod(ship, (WeaponAPI) self);
            }
            return (base + base * pct / 100f + flat) * mult;
        }

        public Vector2f getLocation() {
            // The ship's centre stands for the weapon's mount here, where in the game a weapon's
            // location is its slot's place on the ship.
            return ship.getLocation();
        }

        public Vector2f getFirePoint(int barrel) {
            // Every barrel fires from the ship's centre in this stub, where the game gives each
            // barrel its own fire point.
            return new Vector2f(ship.getLocation());
        }

        public void setRemainingCooldownTo(float cooldown) {
            Stand.set(self, "cooldownRemaining", cooldown);
        }
    }

    /** A shot in flight: its weapon data, the distance flown, its own custom data; a missile's AI and the commands it gave. */
    public static class Shot extends Combat.Custom {
        public Def def;
        public float flown;
        public MissileAIPlugin ai;
        final Set<ShipCommand> commands = EnumSet.noneOf(ShipCommand.class);

        public void setMissileAI(MissileAIPlugin ai) {
            this.ai = ai;
        }

        public void giveCommand(ShipCommand c) {
            commands.add(c);
        }

        /** The missile's AI gives its commands: it turns at its engine's turn rate, and accelerates to full speed ahead. */
        void steer(MissileAPI m, float amount) {
            commands.clear();
            ai.advance(amount);
            MutableShipStatsAPI es = m.getEngineStats();
            // Turns take effect at once here, and acceleration sets full speed in one frame; the
            // game's missiles gain speed at their engine's acceleration.
            float f = m.getFacing(), turn = es.getMaxTurnRate().getModifiedValue() * amount;
            if (commands.contains(ShipCommand.TURN_LEFT)) f += turn;
            else if (commands.contains(ShipCommand.TURN_RIGHT)) f -= turn;
            m.setFacing(Misc.normalizeAngle(f));
            if (commands.contains(ShipCommand.ACCELERATE)) {
                Vector2f v = Misc.getUnitVectorAtDegreeAngle(f);
                v.scale(es.getMaxSpeed().getModifiedValue());
                m.getVelocity().set(v);
            }
        }
    }

    /** A beam while it fires; its beam effect is made anew with each beam. */
    public static class Beam extends Stand.Backed {
        public BeamEffectPlugin effect;
    }

    /** A weapon (or module) slot at an offset from the ship: the mid-arc angle and position follow the ship. */
    public static class Slot extends Stand.Backed {
        public final Vector2f offset = new Vector2f();

        public float computeMidArcAngle(ShipAPI ship) {
            return ship.getFacing() + (Float) Stand.get(self, "angle");
        }

        public Vector2f computePosition(ShipAPI ship) {
            // The offset is added as it stands, not turned with the ship's facing as the game
            // turns a slot's position.
            return Vector2f.add(ship.getLocation(), offset, null);
        }
    }

    /** The engine's grid of everything in play (or of ships only), checked by a box around a point: what reaches into it. */
    public static class Grid extends Stand.Backed {
        final boolean shipsOnly;

        Grid(boolean shipsOnly) {
            this.shipsOnly = shipsOnly;
        }

        public Iterator<Object> getCheckIterator(Vector2f loc, float w, float h) {
            Combat.Engine e = Combat.engine();
            List<Object> r = new ArrayList<Object>();
            List<CombatEntityAPI> all = new ArrayList<CombatEntityAPI>(e.ships);
            if (!shipsOnly) {
                all.addAll(e.projectiles);
                all.addAll(e.missiles);
                all.addAll(e.asteroids);
            }
            for (CombatEntityAPI c : all) {
                float reach = c.getCollisionRadius();
                if (Math.abs(c.getLocation().x - loc.x) <= w / 2f + reach && Math.abs(c.getLocation().y - loc.y) <= h / 2f + reach) r.add(c);
            }
            return r.iterator();
        }
    }

    /** A battle starts: the plugins the mod's settings.json names join the engine, the frame loop runs weapons. */
    public static void start(CombatEngineAPI engine) {
        DEFS.clear();
        NAMES.clear();
        Stand.set(engine, "allObjectGrid", Stand.in(CollisionGridAPI.class, new Grid(false)));
        Stand.set(engine, "shipGrid", Stand.in(CollisionGridAPI.class, new Grid(true)));
        if (!Combat.FRAME.contains(TICK)) Combat.FRAME.add(TICK);
        Path f = Paths.get("data/config/settings.json");
        if (!Files.exists(f)) return;
        try {
            Matcher m = Pattern.compile("\"plugins\"\\s*:\\s*\\{([^}]*)\\}").matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            if (!m.find()) return;
            Matcher p = Pattern.compile("\"[^\"]+\"\\s*:\\s*\"([^\"]+)\"").matcher(m.group(1));
            while (p.find()) engine.addPlugin((EveryFrameCombatPlugin) Class.forName(p.group(1)).getConstructor().newInstance());
        } catch (Exception e) {
            throw new IllegalStateException("settings.json plugins: " + e, e);
        }
    }

    public static Def def(String id) {
        Def d = DEFS.get(id);
        return d != null ? d : new Def(id);
    }

    /** Mounts a weapon of the given data in a slot of the ship; the mod plugin picks its autofire AI. */
    public static WeaponAPI mount(ShipAPI ship, String slotId, Def d, BaseModPlugin plugin) throws Exception {
        DEFS.put(d.id, d);
        Weapon b = new Weapon();
        b.ship = ship;
        b.def = d;
        b.spec = d.spec;
        WeaponAPI w = Stand.in(WeaponAPI.class, b);
        WeaponSlotAPI slot = Stand.in(WeaponSlotAPI.class, new Slot());
        Stand.set(slot, "id", slotId);
        Stand.set(slot, "angle", 0f);
        Stand.set(slot, "arc", 180f);
        Stand.set(w, "id", d.id);
        Stand.set(w, "slot", slot);
        Stand.set(w, "ship", ship);
        Stand.set(w, "type", d.type);
        Stand.set(w, "baseRange", d.range);
        Stand.set(w, "currAngle", ship.getFacing());
        Stand.set(w, "turnRate", 90f);
        // Ammo use is always false here, whatever the spec, where the game answers from the
        // weapon's spec.
        Stand.of(w).answers.put("usesAmmo", false);
        if (d.effect != null) b.effect = (EveryFrameWeaponEffectPlugin) d.effect.getConstructor().newInstance();
        if (d.onFire != null) b.onFire = (OnFireEffectPlugin) d.onFire.getConstructor().newInstance();
        else if (b.effect instanceof OnFireEffectPlugin) b.onFire = (OnFireEffectPlugin) b.effect;
        List<WeaponAPI> ws = Stand.get(ship, "weapons");
        ws.removeIf(o -> o.getSlot().getId().equals(slotId));
        ws.add(w);
        ship.getVariant().addWeapon(slotId, d.id);
        PluginPick<AutofireAIPlugin> pick = plugin == null ? null : plugin.pickWeaponAutofireAI(w);
        if (pick != null) b.ai = pick.plugin;
        return w;
    }

    /** A shot of the weapon id from a point along an angle; the ship's velocity is added to its own. */
    public static DamagingProjectileAPI spawn(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle, Vector2f shipVel) {
        Shot s = new Shot();
        s.def = def(weaponId);
        boolean missile = s.def.type == WeaponAPI.WeaponType.MISSILE;
        DamagingProjectileAPI p = missile ? Stand.in(MissileAPI.class, s) : Stand.in(DamagingProjectileAPI.class, s);
        Vector2f vel = Misc.getUnitVectorAtDegreeAngle(angle);
        vel.scale(s.def.speed);
        if (shipVel != null) Vector2f.add(vel, shipVel, vel);
        Stand.set(p, "damage", damage(s.def));
        Stand.set(p, "empAmount", s.def.emp);
        Stand.set(p, "source", ship);
        Stand.set(p, "weapon", weapon);
        Stand.set(p, "projectileSpecId", s.def.proj);
        Stand.set(p, "location", new Vector2f(point));
        Stand.set(p, "facing", angle);
        Stand.set(p, "velocity", vel);
        Stand.set(p, "owner", ship == null ? 100 : ship.getOwner());
        Stand.set(p, "collisionRadius", 5f);
        Stand.set(p, "collisionClass", s.def.collision);
        if (missile) {
            MutableShipStatsAPI es = Stand.in(MutableShipStatsAPI.class);
            es.getMaxSpeed().setBaseValue(s.def.speed);
            es.getMaxTurnRate().setBaseValue(s.def.turn);
            Stand.set(p, "engineStats", es);
        }
        Stand.of(p).answers.put("didDamage", false);
        String name = (missile ? "M" : "P") + (NAMES.size() + 1);
        NAMES.put(name, p);
        Game.engine.addEntity(p);
        Stand.log("spawned " + name + " " + weaponId + " at " + fmt(point) + " facing " + Math.round(Misc.normalizeAngle(angle)));
        return p;
    }

    /** The damage of one shot or beam of the weapon data; its modifier is a plain multiplier. */
    static DamageAPI damage(Def d) {
        DamageAPI dmg = Stand.in(DamageAPI.class);
        Stand.set(dmg, "damage", d.damage);
        Stand.set(dmg, "type", d.damageType);
        Stand.set(dmg, "modifier", new MutableStat(1f));
        return dmg;
    }

    /** The weapon fires once: a burst of shots, each passed to the weapon's on-fire effect; a beam turns on. */
    public static void fire(WeaponAPI w) {
        Weapon b = Stand.backing(w);
        if (b.def.beam) {
            b.fireLeft = Math.max(b.fireLeft, w.getSpec().getBeamChargeupTime() + Math.max(w.getSpec().getBurstDuration(), 1f));
            return;
        }
        // The whole burst leaves in this one call, where the game spaces a burst's shots out over
        // time.
        for (int i = 0; i < Math.max(1, w.getSpec().getBurstSize()); i++) {
            if (w.usesAmmo() && w.getAmmo() <= 0) break;
            if (w.usesAmmo()) w.setAmmo(w.getAmmo() - 1);
            DamagingProjectileAPI p = spawn(b.ship, w, b.def.id, w.getLocation(), w.getCurrAngle(), b.ship.getVelocity());
            if (b.onFire != null) b.onFire.onFire(p, w, Game.engine);
        }
        Stand.set(w, "cooldownRemaining", b.def.cooldown);
    }

    /** A shot hits: the source's damage listeners, the damage, then the shot's on-hit effect; the shot is gone. */
    public static void hit(DamagingProjectileAPI p, CombatEntityAPI target, Vector2f point, boolean shieldHit) {
        DamageAPI dmg = p.getDamage();
        dmg.getModifier().unmodify();
        if (p.getSource() != null)
            for (DamageDealtModifier m : p.getSource().getListeners(DamageDealtModifier.class)) m.modifyDamageDealt(p, target, dmg, point, shieldHit);
        float amount = dmg.getDamage() * dmg.getModifier().getModifiedValue();
        // A shield hit is only logged in this stub, so no flux reaches the shield, unlike the
        // game.
        if (shieldHit) Stand.log("damage " + amount + " " + dmg.getType() + " to " + target + " shield");
        else Game.engine.applyDamage(target, point, amount, dmg.getType(), p.getEmpAmount(), false, false, p);
        Stand.of(p).answers.put("didDamage", true);
        OnHitEffectPlugin onHit = ((Shot) Stand.backing(p)).def.onHit;
        if (onHit != null) onHit.onHit(p, target, point, shieldHit, Stand.in(ApplyDamageResultAPI.class), Game.engine);
        if (Game.engine.isEntityInPlay(p)) Game.engine.removeEntity(p);
    }

    /** One frame: missiles' AIs steer them, shots fly, expire or hit enemy ships; each weapon's AI, beam, effect and beam effects run. */
    static void tick(float amount) {
        Combat.Engine e = Combat.engine();
        List<DamagingProjectileAPI> shots = new ArrayList<DamagingProjectileAPI>(e.projectiles);
        shots.addAll(e.missiles);
        for (DamagingProjectileAPI p : shots) {
            if (!e.isEntityInPlay(p)) continue;
            Shot s = Stand.backing(p);
            if (s.ai != null) s.steer((MissileAPI) p, amount);
            if (!e.isEntityInPlay(p)) continue;
            Vector2f v = p.getVelocity();
            p.getLocation().translate(v.x * amount, v.y * amount);
            s.flown += v.length() * amount;
            if (p instanceof MissileAPI) Stand.set(p, "flightTime", ((MissileAPI) p).getFlightTime() + amount);
            if (s.flown > s.def.range) {
                Stand.set(p, "expired", true);
                Game.engine.removeEntity(p);
                continue;
            }
            // Shots hit only ships here, never asteroids, unlike the game.
            for (ShipAPI t : e.getShips()) {
                if (Stand.get(p, "collisionClass") == CollisionClass.NONE || t.getOwner() == p.getOwner() || t.isHulk() || Misc.getDistance(t.getLocation(), p.getLocation()) > t.getCollisionRadius()) continue;
                hit(p, t, new Vector2f(p.getLocation()), t.getShield() != null && t.getShield().isOn());
                break;
            }
        }
        for (ShipAPI ship : e.getShips()) {
            List<WeaponAPI> ws = Stand.get(ship, "weapons");
            if (ws == null) continue;
            for (WeaponAPI w : new ArrayList<WeaponAPI>(ws)) {
                Weapon b = Stand.backing(w);
                if (!(b instanceof Weapon)) continue;
                Stand.set(w, "cooldownRemaining", Math.max(0f, w.getCooldownRemaining() - amount));
                if (b.ai != null) {
                    b.ai.advance(amount);
                    if (b.ai.shouldFire() && b.def.beam) b.fireLeft = Math.max(b.fireLeft, amount);
                    else if (b.ai.shouldFire() && w.getCooldownRemaining() <= 0f) fire(w);
                }
                if (b.def.beam) beam(w, b, amount);
                if (b.effect != null) b.effect.advance(amount, Game.engine, w);
                for (BeamAPI beam : w.getBeams()) {
                    Beam bb = Stand.backing(beam);
                    if (bb.effect != null) bb.effect.advance(amount, Game.engine, beam);
                }
            }
        }
    }

    /** A beam weapon's frame: charge-up then full power while it fires; the beam hits what it points at. */
    static void beam(WeaponAPI w, Weapon b, float amount) {
        if (b.fireLeft <= 0f) {
            Stand.set(w, "firing", false);
            Stand.set(w, "chargeLevel", 0f);
            w.getBeams().clear();
            b.firedFor = 0f;
            return;
        }
        b.fireLeft -= amount;
        b.firedFor += amount;
        float up = w.getSpec().getBeamChargeupTime();
        float charge = up > 0f ? Math.min(1f, b.firedFor / up) : 1f;
        Stand.set(w, "firing", true);
        Stand.set(w, "chargeLevel", charge);
        if (w.getBeams().isEmpty()) {
            Beam bb = new Beam();
            BeamAPI beam = Stand.in(BeamAPI.class, bb);
            Stand.set(beam, "damage", damage(b.def));
            Stand.set(beam, "source", b.ship);
            Stand.set(beam, "weapon", w);
            Stand.set(beam, "width", 10f);
            try {
                if (b.def.beamEffect != null) bb.effect = (BeamEffectPlugin) b.def.beamEffect.getConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
            w.getBeams().add(beam);
        }
        BeamAPI beam = w.getBeams().get(0);
        Vector2f from = w.getLocation();
        float range = w.getRange(), best = range;
        CombatEntityAPI target = null;
        Vector2f dir = Misc.getUnitVectorAtDegreeAngle(w.getCurrAngle());
        List<CombatEntityAPI> all = new ArrayList<CombatEntityAPI>(Combat.engine().ships);
        all.addAll(Combat.engine().asteroids);
        for (CombatEntityAPI c : all) {
            if (c == b.ship) continue;
            float t = entry(from, dir.x, dir.y, c.getLocation(), c.getCollisionRadius());
            if (t >= 0f && t <= best) {
                best = t;
                target = c;
            }
        }
        // The beam only records what it points at and deals no damage in this stub, unlike the
        // game, whose beams damage their target while they fire.
        Stand.set(beam, "damageTarget", target);
        Stand.set(beam, "to", new Vector2f(from.x + dir.x * best, from.y + dir.y * best));
        Stand.set(beam, "brightness", charge);
    }

    /** Distance along the unit direction at which the line enters the circle, or -1 when it misses. */
    public static float entry(Vector2f from, float dx, float dy, Vector2f c, float r) {
        float fx = from.x - c.x;
        float fy = from.y - c.y;
        float b = fx * dx + fy * dy;
        float q = fx * fx + fy * fy - r * r;
        float disc = b * b - q;
        if (disc < 0f) return -1f;
        float root = (float) Math.sqrt(disc);
        float t = -b - root;
        if (t < 0f) t = -b + root;
        return t;
    }

    static String fmt(Vector2f v) {
        return "(" + Math.round(v.x) + ", " + Math.round(v.y) + ")";
    }

    /** A ship by id, a shot or asteroid by name, or a path on from it (see Hulls.resolve); never null. */
    public static Object find(String path) throws Exception {
        Object o = Hulls.resolve(path);
        if (o == null) throw new IllegalArgumentException("no " + path.substring(path.lastIndexOf('.') + 1) + " in " + path);
        return o;
    }

    /** Prints the host's log, names for stand-ins, runs of the same call folded into one line, and clears it. */
    public static void printLog(java.io.PrintStream out) {
        Map<Integer, String> names = new HashMap<Integer, String>();
        for (Map.Entry<String, Object> e : NAMES.entrySet()) names.put(Stand.of(e.getValue()).serial, e.getKey());
        if (Game.engine != null)
            for (ShipAPI s : Combat.engine().ships) {
                names.put(Stand.of(s).serial, s.getId());
                for (WeaponAPI w : s.getAllWeapons()) names.put(Stand.of(w).serial, s.getId() + "." + w.getSlot().getId());
            }
        String last = null, lastKey = null;
        int n = 0;
        List<String> lines = new ArrayList<String>(Stand.LOG);
        lines.add(null);
        for (String line : lines) {
            String key = null;
            if (line != null) {
                Matcher m = Pattern.compile("\\w+#(\\d+)").matcher(line);
                StringBuffer b = new StringBuffer();
                while (m.find()) {
                    String name = names.get(Integer.valueOf(m.group(1)));
                    m.appendReplacement(b, name != null ? name : m.group());
                }
                line = m.appendTail(b).toString();
                key = line.matches("\\w+\\.\\w+\\(.*") ? line.substring(0, line.indexOf('(')) : line;
                if (key.equals(lastKey)) {
                    n++;
                    continue;
                }
            }
            if (last != null) out.println(last + (n > 1 ? " (x" + n + ")" : ""));
            last = line;
            lastKey = key;
            n = 1;
        }
        Stand.LOG.clear();
    }

    public boolean run(Launcher l, String cmd, String[] a) throws Exception {
        switch (cmd) {
            case "weapon": {
                ShipAPI ship = (ShipAPI) find(a[0]);
                Def d = new Def(a[2]);
                Map<String, String> props = new LinkedHashMap<String, String>();
                for (int i = 3; i < a.length; i++) {
                    String k = a[i].contains("=") ? a[i].substring(0, a[i].indexOf('=')) : a[i];
                    String v = a[i].substring(k.length() + (a[i].contains("=") ? 1 : 0));
                    switch (k) {
                        case "effect": d.effect = mod(v); break;
                        case "onfire": d.onFire = mod(v); break;
                        case "onhit": d.onHit = (OnHitEffectPlugin) mod(v).getConstructor().newInstance(); break;
                        case "beam": d.beam = true; if (!v.isEmpty()) d.beamEffect = mod(v); break;
                        case "proj": d.proj = v; break;
                        case "type": d.type = WeaponAPI.WeaponType.valueOf(v); break;
                        case "damageType": d.damageType = DamageType.valueOf(v); break;
                        case "damage": d.damage = Float.parseFloat(v); break;
                        case "emp": d.emp = Float.parseFloat(v); break;
                        case "speed": d.speed = Float.parseFloat(v); break;
                        case "range": d.range = Float.parseFloat(v); break;
                        case "cooldown": d.cooldown = Float.parseFloat(v); break;
                        case "barrels":
                            for (String list : new String[]{"hardpointAngleOffsets", "turretAngleOffsets", "hiddenAngleOffsets"})
                                Stand.set(d.spec, list, new ArrayList<Float>(java.util.Collections.nCopies(Integer.parseInt(v), 0f)));
                            break;
                        default:
                            if (k.startsWith("spec.")) Hulls.set(d.spec, k.substring(5), v);
                            else props.put(k, v);
                    }
                }
                WeaponAPI w = mount(ship, a[1], d, l.plugin());
                for (Map.Entry<String, String> e : props.entrySet()) Hulls.set(w, e.getKey(), e.getValue());
                Weapon b = Stand.backing(w);
                l.out.println("weapon " + a[0] + "." + a[1] + " " + d.id + (d.beam ? " beam" : " " + d.type)
                        + (b.effect != null ? " effect " + b.effect.getClass().getSimpleName() : "")
                        + (b.onFire != null ? " onfire " + b.onFire.getClass().getSimpleName() : "")
                        + (d.onHit != null ? " onhit " + d.onHit.getClass().getSimpleName() : "")
                        + (d.beamEffect != null ? " beameffect " + d.beamEffect.getSimpleName() : "")
                        + (b.ai != null ? " ai " + b.ai.getClass().getSimpleName() : ""));
                return true;
            }
            case "fire": {
                WeaponAPI w = (WeaponAPI) find(a[0] + "." + a[1]);
                if (a.length > 2)
                    w.setCurrAngle(Misc.getAngleInDegreesStrict(w.getLocation(), ((CombatEntityAPI) find(a[2])).getLocation()));
                fire(w);
                printLog(l.out);
                return true;
            }
            case "hit": {
                Object s = find(a[0]);
                CombatEntityAPI t = (CombatEntityAPI) find(a[1]);
                DamagingProjectileAPI p;
                if (s instanceof WeaponAPI) {
                    WeaponAPI w = (WeaponAPI) s;
                    p = spawn(w.getShip(), w, ((Weapon) Stand.backing(w)).def.id, w.getLocation(), Misc.getAngleInDegreesStrict(w.getLocation(), t.getLocation()), null);
                } else {
                    p = (DamagingProjectileAPI) s;
                }
                Vector2f at = Misc.getUnitVectorAtDegreeAngle(Misc.getAngleInDegreesStrict(t.getLocation(), p.getLocation()));
                at.scale(t.getCollisionRadius());
                hit(p, t, Vector2f.add(t.getLocation(), at, at), a.length > 2 && a[2].equals("shield"));
                printLog(l.out);
                return true;
            }
            case "asteroid": {
                CombatAsteroidAPI r = Stand.in(CombatAsteroidAPI.class);
                Stand.set(r, "location", new Vector2f(Float.parseFloat(a[0]), Float.parseFloat(a[1])));
                Stand.set(r, "collisionRadius", a.length > 2 ? Float.parseFloat(a[2]) : 50f);
                Stand.set(r, "hitpoints", 1000f);
                Stand.set(r, "owner", 100);
                String name = "R" + (NAMES.size() + 1);
                NAMES.put(name, r);
                Game.engine.addEntity(r);
                l.out.println("asteroid " + name + " at " + fmt(r.getLocation()));
                return true;
            }
            case "weapons": {
                ShipAPI ship = (ShipAPI) find(a[0]);
                l.out.println(a[0] + " hull " + ship.getHitpoints() + "/" + ship.getMaxHitpoints() + " range listeners " + ship.getListeners(WeaponRangeModifier.class).size()
                        + " damage listeners " + ship.getListeners(DamageDealtModifier.class).size());
                for (WeaponAPI w : ship.getAllWeapons()) {
                    Object anim = Stand.get(w, "animation");
                    l.out.println(a[0] + "." + w.getSlot().getId() + " " + w.getId() + " range " + w.getRange() + " angle " + Math.round(w.getCurrAngle())
                            + " ammo " + w.getAmmo() + "/" + w.getMaxAmmo() + " charge " + w.getChargeLevel() + (w.isFiring() ? " firing" : "")
                            + (anim != null ? " frame " + Stand.get(anim, "frame") : "") + " offsets " + w.getSpec().getHardpointAngleOffsets());
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** A class the mod names: by simple name in the first of the packages that has it ("" for a full name). */
    static Class<?> mod(String name, String... pkgs) throws ClassNotFoundException {
        for (String pkg : pkgs)
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next
            }
        throw new ClassNotFoundException(name);
    }

    /** A class the mod names: by full name, or by simple name in the weapons or combat package. */
    static Class<?> mod(String name) throws ClassNotFoundException {
        return mod(name, "", "data.scripts.weapons.", "data.scripts.combat.", "data.scripts.weapons.ai.");
    }
}
