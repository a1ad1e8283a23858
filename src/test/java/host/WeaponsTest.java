/*
 * Tests run the mod's weapon and beam effects, its shield plugin and its mining-beam AI inside a
 * host simulation. Each test places ships, mounts weapons through launcher commands, steps the
 * combat engine, and then checks printed log text and entity state. The setup builds a fresh
 * output buffer, launcher and battle for every test, so no state carries over from one test to the
 * next. run and advance both clear the buffer before they capture, so each returns only its own
 * output, and count and facings pick numbers out of that text.
 */
package host;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import data.scripts.combat.JKF_ShieldInnerPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's weapon effects, beam effects, combat plugin and autofire AI as the host runs them. */
class WeaponsTest {
    /**
     * Collects everything the launcher prints; it must exist before the launcher is built, because
     * the launcher writes into it through an auto-flushing stream.
     */
    ByteArrayOutputStream buf;
    Launcher l;

    @BeforeEach
    void battle() throws Exception {
        buf = new ByteArrayOutputStream();
        l = new Launcher(new PrintStream(buf, true));
        l.host();
        Combat.battle();
    }

    /**
     * Every test ship is a cruiser with collision radius 100 and 1000 of 1000 hitpoints, so the
     * distances and repair amounts in the tests start from known values.
     */
    ShipAPI ship(String id, int owner, float x, float y) {
        ShipAPI s = Combat.ship(id, ShipAPI.HullSize.CRUISER, owner, x, y);
        Stand.set(s, "collisionRadius", 100f);
        Stand.set(s, "hitpoints", 1000f);
        Stand.set(s, "maxHitpoints", 1000f);
        Game.engine.addEntity(s);
        return s;
    }

    /** Runs launcher commands and returns what they printed. */
    String run(String... cmds) {
        buf.reset();
        for (String c : cmds) l.run(c);
        return buf.toString();
    }

    /**
     * The engine step runs before the buffer is cleared, so anything printed directly during the
     * step is dropped and only what Weapons.printLog writes afterwards is returned.
     */
    String advance(float seconds) {
        Combat.engine().advance(seconds);
        buf.reset();
        Weapons.printLog(l.out);
        return buf.toString();
    }

    /**
     * The -1 limit keeps trailing empty pieces, so pieces minus one is the number of
     * non-overlapping literal matches: splitting "aXbX" on "X" gives a, b and an empty piece,
     * which counts 2.
     */
    static int count(String out, String part) {
        return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static List<Integer> facings(String out) {
        List<Integer> r = new ArrayList<Integer>();
        // The last space-separated token of each "spawned P" line is read as the shot's facing in
        // whole degrees; any other last token would throw NumberFormatException.
        for (String line : out.split("\n")) if (line.startsWith("spawned P")) r.add(Integer.valueOf(line.substring(line.lastIndexOf(' ') + 1).trim()));
        return r;
    }

    @Test
    void artilleryShotsReplacedOnlyWhileSystemActive() throws Exception {
        ShipAPI a = ship("A", 0, 0, 0);
        ship("B", 1, 1000, 0);
        run("weapon A WS1 gun onfire=JKF_ArtilleryPosition_OnFire");
        String off = run("fire A WS1 B");
        assertEquals(1, count(off, "spawned"), off);
        Stand.set(a.getSystem(), "stateActive", true);
        String on = run("fire A WS1 B");
        // The host's shot is replaced; the mod's own spawn is not passed to onFire again.
        assertEquals(1, count(on, "spawned P2 gun"), on);
        assertEquals(1, count(on, "JKF_PJ_TQW_TQ2_L"), on);
        assertTrue(on.contains("removed P2"), on);
        // Two remain: the shot from the first fire, and the replacement that took the removed P2's
        // place.
        assertEquals(2, Combat.engine().projectiles.size());
    }

    @Test
    void animationFrameFollowsChargeLevel() throws Exception {
        ship("A", 0, 0, 0);
        run("weapon A WS1 lrm effect=LrmEffect", "weapon A WS2 test effect=testEffect");
        float[] charges = {0.5f, 0.9f, 1.5f};
        int[] frames = {2, 4, 5};
        for (int i = 0; i < 3; i++) {
            run("set A.WS1.chargeLevel " + charges[i], "set A.WS2.chargeLevel " + charges[i]);
            // Only the first step logs a pause, once for each of the two weapons; a charge above 1
            // is checked to land on frame 5.
            assertEquals(i == 0 ? "AnimationAPI.pause() (x2)\n" : "", advance(0.1f), "paused once");
            for (String slot : new String[]{"WS1", "WS2"})
                assertEquals(frames[i], (int) Stand.get(Stand.get(Weapons.find("A." + slot), "animation"), "frame"));
        }
    }

    @Test
    void cutlaserBarrelsSweepOverFiringCycleOnItsOwnSpec() throws Exception {
        ship("A", 0, 0, 0);
        ship("B", 1, 800, 0);
        // The cycle is 0.5 s of charge-up plus 1.5 s of burst, 2 s in all, and the two barrels
        // start at -10 and 10.
        run("weapon A WS1 cut effect=JKF_cutlaser beam barrels=2 spec.beamChargeupTime=0.5 spec.burstDuration=1.5");
        WeaponAPI w = (WeaponAPI) Weapons.find("A.WS1");
        WeaponAPI twin = Weapons.mount((ShipAPI) Weapons.find("A"), "WS2", Weapons.DEFS.get("cut"), null);
        advance(0.1f);
        assertEquals(Arrays.asList(-10f, 10f), w.getSpec().getHardpointAngleOffsets());
        run("fire A WS1 B");
        advance(1f);
        // 0.9 s of the 2 s cycle counted before this frame's offsets: -10 + 20 * 0.45.
        assertEquals(-1f, w.getSpec().getTurretAngleOffsets().get(0), 1e-3);
        assertEquals(1f, w.getSpec().getHiddenAngleOffsets().get(1), 1e-3);
        // The twin is mounted from the same def but never fires, so its offsets stay put; the test
        // is about per-weapon specs.
        assertEquals(-10f, twin.getSpec().getHardpointAngleOffsets().get(0), 1e-3);
        advance(1f);
        // By now 1.9 s of the cycle has been counted: -10 + 20 * 0.95 = 9.
        assertEquals(9f, w.getSpec().getHardpointAngleOffsets().get(0), 1e-3);
        advance(0.3f);
        assertFalse(w.isFiring());
        assertEquals(-10f, w.getSpec().getHardpointAngleOffsets().get(0), 1e-3);
        // The def's own spec keeps its zero offsets, so the sweep touches only the mounted
        // weapon's spec.
        assertEquals(Arrays.asList(0f, 0f), Weapons.DEFS.get("cut").spec.getHardpointAngleOffsets());
    }

    @Test
    void extraRangeListenerOncePerShipForListedWeapons() throws Exception {
        ship("A", 0, 0, 0);
        run("weapon A WS1 jkf_highlance effect=JKF_extraRangeEffect range=800",
                "weapon A WS2 JKF_lighting_bot effect=JKF_extraRangeEffect range=800",
                "weapon A WS3 JKF_HIGHLANCE range=800");
        advance(0.3f);
        ShipAPI a = (ShipAPI) Weapons.find("A");
        // Two weapons carry the effect, but only one range listener is added to the ship.
        assertEquals(1, a.getListeners(com.fs.starfarer.api.combat.listeners.WeaponRangeModifier.class).size());
        // The listed ids gain different amounts, 200 and 300 over the base 800, while the
        // upper-case id with no effect is not matched and stays at 800.
        assertEquals(1000f, ((WeaponAPI) Weapons.find("A.WS1")).getRange());
        assertEquals(1100f, ((WeaponAPI) Weapons.find("A.WS2")).getRange());
        assertEquals(800f, ((WeaponAPI) Weapons.find("A.WS3")).getRange());
    }

    @Test
    void shieldPluginFromSettingsStylesJksuitShields() throws Exception {
        // The plugin comes from settings when the battle starts; no test code adds it.
        assertEquals(1, Combat.engine().plugins.size());
        assertTrue(Combat.engine().plugins.get(0) instanceof JKF_ShieldInnerPlugin);
        ShipAPI suit = ship("A", 0, 0, 0);
        ShipAPI hulk = ship("H", 0, 0, 0);
        ShipAPI other = ship("B", 1, 0, 0);
        for (ShipAPI s : new ShipAPI[]{suit, hulk, other}) {
            Stand.set(s.getShield(), "innerRotationRate", 5f);
            Stand.set(s, "hullStyleId", s == other ? "other" : "jksuit");
        }
        Stand.set(hulk, "hulk", true);
        String log = advance(0.3f);
        // Only the jksuit ship that is not a hulk has its rotation rates cleared; the hulk and the
        // other-style ship keep 5.
        assertEquals("ShieldAPI.setRadius(0.0, graphics/fx/JKF_shields256_W.png, null) (x3)\n", log);
        assertEquals(0f, (float) Stand.get(suit.getShield(), "innerRotationRate"));
        assertEquals(0f, (float) Stand.get(suit.getShield(), "ringRotationRate"));
        assertEquals(5f, (float) Stand.get(hulk.getShield(), "innerRotationRate"));
        assertEquals(5f, (float) Stand.get(other.getShield(), "innerRotationRate"));
    }

    @Test
    void reflectedFakeBeamOncePerBeamWithinFacingArc() throws Exception {
        ship("A", 0, 0, 90);
        ship("B", 1, 1000, 0);
        run("weapon A WS1 refl beam=JKF_reflectEffect damage=200", "set A.WS1.currAngle 0");
        // A glancing hit: of the two reflections only the one turned toward the far side of B is kept.
        run("fire A WS1");
        String log = advance(0.5f);
        assertEquals(1, count(log, "MagicFakeBeam.spawnFakeBeam"), log);
        // A 200 damage beam reflects as 160 energy damage.
        assertTrue(log.contains(", 160.0 ENERGY)"), log);
        advance(1f);
        run("fire A WS1");
        assertEquals(1, count(advance(0.5f), "MagicFakeBeam.spawnFakeBeam"), "a new beam reflects again");
        // Head on, both reflections fall outside the arc.
        run("set A.location 0,0", "set A.WS1.currAngle 0");
        advance(2f);
        run("fire A WS1");
        assertEquals(0, count(advance(0.5f), "MagicFakeBeam"));
    }

    @Test
    void empArcOnHullHitsAndPiercedShields() throws Exception {
        ship("A", 0, 0, 0);
        ship("B", 1, 1000, 0);
        run("asteroid 1000 500 50", "weapon A WS1 emp onhit=JKF_MissileEmpEffect emp=300");
        String hull = run("hit A.WS1 B");
        // The arc starts at x 900, which is B's centre at 1000 less its collision radius of 100.
        assertEquals(1, count(hull, "spawnEmpArcPierceShields(A, Vector2f[900.0, "), hull);
        assertTrue(hull.contains("B, B, ENERGY, 0.0, 300.0, "), hull);
        assertTrue(hull.contains("spawnEmpArcVisual") && hull.contains("(x8)"), hull);
        String shield = run("hit A.WS1 B shield");
        assertEquals(0, count(shield, "spawnEmpArcPierceShields"), shield);
        assertTrue(shield.contains("(x8)"), shield);
        // Against shields, a pierce arc needs both flux above the level and a dynamic stat of 1;
        // with the stat at 0 the same flux gives none.
        run("set B.hardFluxLevel 1.1", "set B.mutableStats.dynamic.getValue 1");
        assertEquals(1, count(run("hit A.WS1 B shield"), "spawnEmpArcPierceShields"));
        run("set B.mutableStats.dynamic.getValue 0");
        assertEquals(0, count(run("hit A.WS1 B shield"), "spawnEmpArcPierceShields"));
        // R1 is the asteroid added at the start of this test; it gets no arc of any kind.
        assertEquals(0, count(run("hit A.WS1 R1"), "spawnEmpArc"), "only ships");
    }

    @Test
    void miningBeamRepairsHullThenRefillsAmmo() throws Exception {
        ShipAPI a = ship("A", 0, 0, 0);
        a.setHitpoints(990f);
        run("asteroid 300 300 30",
                "weapon A WS1 JKF_PJ_MiningBeam effect=JKF_MiningBeamEffect beam damage=300 range=600",
                "weapon A WS2 msl type=MISSILE usesAmmo=true ammo=2 maxAmmo=10 spec.maxAmmo=10");
        WeaponAPI beam = (WeaponAPI) Weapons.find("A.WS1");
        advance(1f);
        // The asteroid at 300,300 lies 45 degrees from A at the origin.
        assertEquals(45f, beam.getCurrAngle(), 1e-3);
        assertTrue(beam.isFiring());
        assertEquals(Weapons.find("R1"), beam.getBeams().get(0).getDamageTarget());
        // The 10 missing hull points are repaired within one second, and until then the missile
        // ammo is left at 2.
        assertEquals(1000f, a.getHitpoints());
        assertEquals(2, ((WeaponAPI) Weapons.find("A.WS2")).getAmmo(), "no ammo while the hull was short");
        // Level 2 against an asteroid: 10 rounds / 20 s * 2 = one round a second.
        advance(3f);
        assertTrue(((WeaponAPI) Weapons.find("A.WS2")).getAmmo() >= 4);
        // Asteroid gone: the AI falls back to a hulk in range, where the rate is capped at level 1.
        Game.engine.removeEntity((com.fs.starfarer.api.combat.CombatEntityAPI) Weapons.find("R1"));
        ShipAPI hulk = ship("H", 1, 400, 0);
        Stand.set(hulk, "hulk", true);
        a.setHitpoints(900f);
        advance(1.5f);
        assertEquals(hulk, beam.getBeams().get(0).getDamageTarget());
        // With the rate capped at level 1 for a hulk, 1.5 s gives back at most 20 of the 100 hull
        // points lost.
        assertTrue(a.getHitpoints() > 900f && a.getHitpoints() <= 920f, "" + a.getHitpoints());
        // Nothing left in range: the beam stops.
        Stand.set(hulk, "location", new org.lwjgl.util.vector.Vector2f(2000, 0));
        advance(1f);
        assertFalse(beam.isFiring());
        // A full-circle slot still turns to its target.
        ship("C", 0, 0, -2000);
        run("asteroid 0 -1700 30", "weapon C WS1 JKF_PJ_MiningBeam effect=JKF_MiningBeamEffect beam damage=300 range=600", "set C.WS1.slot.arc 360");
        advance(3f);
        // C is at y -2000 and the asteroid at y -1700, straight up the y axis, so the beam turns
        // to 90 degrees.
        assertEquals(90f, ((WeaponAPI) Weapons.find("C.WS1")).getCurrAngle(), 1e-3);
    }

    @Test
    void mirvRingsOfSplitMissileShotsNearEnemies() throws Exception {
        ship("A", 0, 0, 0);
        ship("B", 1, 1000, 2600);
        run("weapon A WS1 mirv_m effect=JKF_MIRVC_Effect_M type=MISSILE speed=400 range=10000",
                "weapon A WS2 mirv effect=JKF_MIRVC_Effect type=MISSILE speed=400 range=10000");
        // Flown past B, 1000 to the side: B is in range from 3.4 s on.
        run("set A.WS1.currAngle 90", "set A.WS2.currAngle 90", "fire A WS1");
        assertEquals(0, count(advance(2.4f), "spawned"), "too young");
        assertEquals(0, count(advance(0.9f), "spawned"), "its own ship near is no reason");
        String ring = advance(0.2f);
        List<Integer> f = facings(ring);
        assertEquals(8, f.size(), ring);
        Set<Integer> steps = new TreeSet<Integer>();
        // Each facing step is brought into 0 to 359 before rounding, so a wrap from 350 to 35
        // counts as 45.
        for (int i = 1; i < f.size(); i++) steps.add(Math.round(((f.get(i) - f.get(i - 1)) % 360 + 360) % 360f));
        assertTrue(steps.stream().allMatch(s -> Math.abs(s - 45) <= 1), "" + f);
        assertTrue(ring.contains("JKF_PJ_LMTNSH_split_M"));
        assertEquals(8, facings(advance(1.5f)).size(), "next ring after SPLIT_TIME");
        // Eight more rings of eight follow the first two.
        assertEquals(8 * 8, facings(advance(20f)).size(), "ten rings in all");
        run("fire A WS2");
        List<Integer> ten = facings(advance(3.5f));
        assertEquals(10, ten.size());
        // The plain variant fires a single burst of ten shots, each with its own facing.
        assertEquals(10, new TreeSet<Integer>(ten).size());
    }

    @Test
    void splitShotBurstsNearEnemyAndHalvesOwnDamage() throws Exception {
        ShipAPI a = ship("A", 0, 0, 0);
        ship("B", 1, 1200, 0);
        // The base projectile speed multiplier is set to 1, so the shot flies at exactly the given
        // speed of 600.
        a.getMutableStats().getProjectileSpeedMult().setBaseValue(1f);
        run("weapon A WS1 sniper effect=JKF_Split speed=600 range=1500 damage=400");
        run("fire A WS1 B");
        DamagingProjectileAPI p = (DamagingProjectileAPI) Weapons.find("P1");
        // The shot carries half of the weapon's 400 damage.
        assertEquals(200f, p.getDamage().getDamage());
        assertEquals(0, count(advance(0.6f), "spawned"), "no enemy within 600 + radii yet");
        String split = advance(0.2f);
        assertEquals(10, count(split, "JKF_sniper_split_sub"), split);
        assertTrue(split.contains("removed P1"));
        assertFalse(Game.engine.isEntityInPlay(p));
        // Shot toward a friend only: never splits, and expires at its range.
        run("set A.WS1.currAngle 90", "fire A WS1");
        String none = advance(3f);
        assertEquals(0, count(none, "split_sub"), none);
        // P1 and its ten sub-shots take up P1 to P11, so the second shot is P12; at speed 600 it
        // covers its 1500 range in 2.5 s, within the 3 s step.
        assertTrue(none.contains("removed P12"), none);
    }

    @Test
    void reboundsLimitedAndFriendlyFireCut() throws Exception {
        ship("A", 0, 0, 0);
        ship("B", 1, 1000, 0);
        ship("C", 0, 0, 500);
        run("weapon A WS1 JKF_PJ_TQGD_L_LS_L onhit=JKF_LS_L_reboundEffect effect=JKF_LS_L_reboundEffect proj=JKF_PJ_TQGD_L_LS_shot_L",
                "weapon A WS2 JKF_PJ_TQGD_L_LS_R onhit=JKF_LS_R_reboundEffect effect=JKF_LS_R_reboundEffect proj=JKF_PJ_TQGD_L_LS_shot_R");
        advance(0.2f);
        // One damage listener is added for each of the two rebound weapons.
        assertEquals(2, ((ShipAPI) Weapons.find("A")).getListeners(com.fs.starfarer.api.combat.listeners.DamageDealtModifier.class).size());
        for (String slot : new String[]{"WS1", "WS2"}) {
            String out = run("hit A." + slot + " B shield");
            String hull = "", shield = "";
            for (int i = 0; i < 40; i++) { hull += run("hit A." + slot + " B"); shield += run("hit A." + slot + " B shield"); }
            int extra = count(hull, "FRAGMENTATION"); // 35% of hull hits: 150 to 300 more
            // Every extra hit must be a fragmentation amount between 150 and 300, and the regex
            // count must equal the plain count; 0 or 40 extras would mean the chance was never or
            // always taken.
            assertTrue(extra > 0 && extra < 40 && extra == hull.split("damage (1[5-9]\\d|2\\d\\d|300)\\.0 FRAG", -1).length - 1, hull);
            assertFalse((out + shield).contains("FRAGMENTATION"), "no extra damage on shields");
            // Each rebound that hits rebounds again, five times at most.
            int rebounds = 0;
            String last = out;
            // The loop follows the newest spawned shot and stops once a hit spawns nothing; its
            // cap of 8 is above the expected 5, so a longer chain would still show.
            for (int i = 0; i < 8 && last.contains("spawned"); i++) {
                rebounds++;
                // Takes the token right after the last "spawned " in the output, the name of the
                // newest shot.
                String name = last.substring(last.lastIndexOf("spawned ") + 8).split(" ")[0];
                last = run("hit " + name + " B shield");
            }
            assertEquals(5, rebounds, "five rebounds after the first shot");
            // A shield hit on an enemy deals 100, and a hit on the friendly ship C is cut to 0.2
            // of that, 20.
            assertTrue(run("hit A." + slot + " C").contains("damage 20.0 ENERGY to C"), "friendly fire cut to 0.2");
            assertTrue(run("hit A." + slot + " B shield").contains("damage 100.0 ENERGY to B shield"));
        }
    }
}
