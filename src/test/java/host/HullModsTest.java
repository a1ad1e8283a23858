/*
 * Builds ships in a blank host sector from text commands and drives the mod's hull mods through
 * creation, refit, combat frames and campaign days. run joins commands with ';' and returns only
 * their output. The stats and variant helpers read a named ship's state afterwards. Much of the
 * checking relies on the launcher's log, which prints the engine calls a hull mod makes, such as
 * giveCommand, forceFacing or spawnEmpArcPierceShields. Each test then checks the stats or variant
 * that result. Unlike EconomyTest, run does not fail on error output, so each test asserts only on
 * what it expects.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The hull mods as the launcher hosts them: creation, refit, battle frames, campaign days. */
class HullModsTest {
    final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    Launcher l;

    @BeforeEach
    void fresh() throws Exception {
        // The host's hull mod and spec registries are static; clearing them keeps instances and
        // specs from an earlier test out of this one.
        Combat.HULLMODS.clear();
        Combat.SPECS.clear();
        l = new Launcher(new PrintStream(buf, true, "UTF-8"));
        // A blank sector has no mod world, so only the ships the test builds are present.
        run("blank");
    }

    String run(String commands) {
        buf.reset();
        for (String c : commands.split(";")) l.run(c);
        // The output is decoded as UTF-8 so the Chinese reasons and messages match exactly.
        return buf.toString(StandardCharsets.UTF_8);
    }

    static MutableShipStatsAPI stats(String ship) {
        return Hulls.ship(ship).getMutableStats();
    }

    static ShipVariantAPI variant(String ship) {
        return Hulls.ship(ship).getVariant();
    }

    @Test
    void chmGivesRangeByHullSize() {
        // The description lists five range values by size; the cruiser gets the 7% value, and the
        // fighter gets no bonus.
        String out = run("ship a CRUISER 0 0 0 jkf_chm; ship f FIGHTER 0 0 0 jkf_chm; stats a; desc jkf_chm");
        assertTrue(out.contains("  ballisticWeaponRangeBonus +7%\n  energyWeaponRangeBonus +7%"), out);
        assertEquals(0f, stats("f").getEnergyWeaponRangeBonus().getPercentMod());
        assertTrue(out.contains("jkf_chm description parameters [3%, 5%, 7%, 10%, 25%]"), out);
    }

    @Test
    void jtchShieldFixesArcAndFacingByHullId() {
        // Ship a carries two other shield mods and the lfm hull id, facing 90; ship b has the bm
        // hull id.
        String out = run("ship a CRUISER 0 0 0 JKF_JTCH_Shield adaptiveshields frontemitter; set a.hullSpec.hullId JKF_JTCH_lfm; set a.facing 90;"
                + "ship b CRUISER 0 0 0 JKF_JTCH_Shield; set b.hullSpec.hullId JKF_JTCH_bm; advance 0.1");
        // Both other shield mods are stripped, leaving only the shield mod itself.
        assertEquals(Arrays.asList("JKF_JTCH_Shield"), Arrays.asList(variant("a").getHullMods().toArray()));
        assertEquals("OMNI", Stand.get(Hulls.ship("a").getShield(), "type").toString());
        assertEquals(60f, (Float) Stand.get(Hulls.ship("a").getShield(), "arc"));
        // The shield is forced to face 60 while the ship faces 90, so the shield facing does not
        // follow the ship.
        assertTrue(out.contains("ShieldAPI.forceFacing(60.0)"), out);
        // The bm hull id gives a FRONT shield instead of OMNI.
        assertEquals("FRONT", Stand.get(Hulls.ship("b").getShield(), "type").toString());
    }

    @Test
    void itemCostUsesArtifactsOverDaysAndCutsCrWithoutThem() {
        // The ship joins the player fleet with 12 supplies a month and 3 artifacts in cargo, then
        // 30 days pass.
        String out = run("ship c CRUISER 0 0 0 JKF_item_cost jkf_chm; fleet c; set c.hullSpec.suppliesPerMonth 12;"
                + "give JKF_crystal_artifact 3; days 30; show cargo");
        // 12 supplies a month * 0.25 * 0.75 (jkf_chm) = 2.25 artifacts in 30 days: 2 used, 0.25 carried.
        assertTrue(out.contains("commodities {JKF_crystal_artifact=1.0}"), out);
        // The 0.25 left over after using whole artifacts is kept in sector memory for later
        // months.
        assertEquals(0.25f, Game.sector.getMemoryWithoutUpdate().getFloat("$jkf_shipitemcost"), 1e-3);
        run("refit c");
        // With artifacts paid, the refit leaves the CR multiplier at 1.
        assertEquals(1f, stats("c").getMaxCombatReadiness().getMult());
        run("days 30; refit c");
        // After another 30 days only 1 artifact is left against 2.25 needed, so the refit sets the
        // CR multiplier to 0.7.
        assertEquals(0.7f, stats("c").getMaxCombatReadiness().getMult(), 1e-6);
        // Replaying the stat and creation hooks in combat state resets the multiplier to 1, so the
        // cut applies only outside combat.
        Game.state = GameState.COMBAT;
        Combat.stats(Hulls.ship("c"));
        Combat.create(Hulls.ship("c"));
        assertEquals(1f, stats("c").getMaxCombatReadiness().getMult());
    }

    @Test
    void itemCostSkipsShipsOutsideThePlayerFleet() {
        // The ship is never put in the player fleet, so 60 days use none of the 3 artifacts.
        run("ship c CRUISER 0 0 0 JKF_item_cost; set c.hullSpec.suppliesPerMonth 12; give JKF_crystal_artifact 3; days 60");
        assertEquals(3f, Game.sector.getPlayerFleet().getCargo().getCommodityQuantity("JKF_crystal_artifact"));
    }

    /** The damage a shot of s's 100-damage gun deals to t. */
    float hit() {
        String out = run("hit s.WS1 t");
        // Parses the number between "damage " and " ENERGY to t" in the hit line.
        return Float.parseFloat(out.substring(out.indexOf("damage ") + 7, out.indexOf(" ENERGY to t")));
    }

    @Test
    void superphaseScalesDamageByHitAngleAfterUnphasing() {
        // s has the mod and a 100-damage gun; t is an enemy 500 away; d is a drone whose custom AI
        // flag points at s.
        run("ship s CRUISER 0 0 0 JKF_superphase; ship t CRUISER 1 500 0; weapon s WS1 gun; ship d FIGHTER 0 0 0 drone=true aIFlags.getCustom=s; weapon d WS1 gun");
        assertEquals(100f, hit());
        // One phase in and out is enough to double the next hit.
        run("set s.phased true; advance 0.1; set s.phased false; advance 0.1");
        assertEquals(200f, hit(), 1e-3);
        // The drone linked to s gets the same doubled damage.
        assertTrue(run("hit d.WS1 t").contains("damage 200.0 ENERGY to t"));
        run("set t.facing 180");
        // With t turned around, the same doubled shot deals 50, so the hit angle changes the
        // result.
        assertEquals(50f, hit(), 1e-3);
        run("set t.facing 0; advance 3");
        // About 3 seconds later the bonus has faded to 190.
        assertEquals(190f, hit(), 1e-2);
        run("advance 1");
        // By about 4 seconds the bonus is gone.
        assertEquals(100f, hit());
    }

    @Test
    void spHullRaisesStatsAndBlocksSafetyOverrides() {
        // Ship a carries the mod and the safety overrides mod at once; ship b is tested for
        // whether the mod can be added.
        String out = run("ship a CRUISER 0 0 0 jkf_SP_hull safetyoverrides; stats a; log; ship b CRUISER 0 0 0 safetyoverrides; applicable b jkf_SP_hull");
        // The output shows +20% CR loss per second, +20% flux capacity and +10% hull; armour gets
        // 5% below.
        assertTrue(out.contains("  cRLossPerSecondPercent 0 -> 0 (+20%)\n  fluxCapacity 0 -> 0 (+20%)\n  hullBonus +10%"), out);
        assertEquals(5f, stats("a").getArmorBonus().getPercentMod());
        // The blocked mod is removed with a warning when both are on the same ship.
        assertTrue(out.contains("warning: hull mod safetyoverrides removed, incompatible with jkf_SP_hull"), out);
        assertTrue(out.contains("jkf_SP_hull on b: applicable false, reason 无法与安全超载模块共用"), out);
    }

    @Test
    void spHullSBlocksTwoModsSafetyOverridesFirst() {
        // The first check is made while b has both blocked mods; the second, after safety
        // overrides is removed.
        String out = run("ship b CRUISER 0 0 0 safetyoverrides adaptiveshields; applicable b jkf_SP_hull_s; removemod b safetyoverrides;"
                + "applicable b jkf_SP_hull_s; ship a CRUISER 0 0 0 jkf_SP_hull_s safetyoverrides adaptiveshields; stats a; log");
        // With both blocked mods present, the safety overrides reason is reported first.
        assertTrue(out.contains("applicable false, reason 无法与安全超载模块共用"), out);
        // Once safety overrides is gone, the shield mod's reason is reported.
        assertTrue(out.contains("applicable false, reason 无法与全角护盾转化器共用"), out);
        assertTrue(out.contains("hull mods [jkf_SP_hull_s] perma"), out);
        // Two removal warnings in a row show that both blocked mods are taken off the ship.
        assertTrue(out.contains("removed, incompatible with jkf_SP_hull_s\nwarning: hull mod"), out);
        // The _s variant gives +30% flux capacity.
        assertEquals(30f, stats("a").getFluxCapacity().getPercentMod());
    }

    @Test
    void fluxRebuildClearsFluxAndPulsesEnemiesAfterCooldown() {
        // a is the player ship and c a second carrier far away; b is an enemy with 10,000 hull. 30
        // seconds pass before a's flux is set to 0.9.
        run("ship a CRUISER 0 0 0 jkf_flux_rebuild; ship c CRUISER 0 0 3000 jkf_flux_rebuild; ship b CRUISER 1 500 0; set b.hitpoints 10000;"
                + "player a; advance 30; set a.fluxLevel 0.9");
        String out = run("advance 0.1");
        // At high flux the mod orders a vent and prints a cooldown message.
        assertTrue(out.contains("ShipAPI.giveCommand(VENT_FLUX, null, 0)"), out);
        assertTrue(out.contains("(冷却): 剩余"), out);
        // b is unhurt on the first frame; the pulse comes later.
        assertEquals(10000f, Hulls.ship("b").getHitpoints());
        out = run("advance 6");
        assertEquals(0f, Hulls.ship("a").getFluxLevel());
        float hp = Hulls.ship("b").getHitpoints();
        // After 6 seconds a's flux is 0 and b has lost between 5% and 50% of its hull to EMP arcs.
        assertTrue(hp < 10000f * 0.95f && hp > 10000f * 0.5f, "" + hp);
        assertTrue(out.contains("CombatEngineAPI.spawnEmpArcPierceShields(a, "), out);
        run("advance 5; set a.fluxLevel 0.9; advance 1");
        // 5 seconds later flux at 0.9 stays put, so the ability is still cooling down.
        assertEquals(0.9f, Hulls.ship("a").getFluxLevel(), 1e-4);
    }

    @Test
    void fluxRebuildTurnsVentsIntoCapacityAndLocksDissipationNearEnemies() {
        // The vent count is set before the mods are added; adding flux_rebuild after jkf_vf
        // removes jkf_vf.
        run("ship a CRUISER 0 0 0; set a.variant.numFluxVents 30; addmod a jkf_vf; addmod a jkf_flux_rebuild; set a.areAnyEnemiesInRange true; advance 0.1");
        assertEquals(Arrays.asList("jkf_flux_rebuild"), Arrays.asList(variant("a").getHullMods().toArray()));
        // The 30 vents go into flux capacity of 6,000, while enemies in range lock dissipation at
        // 0 and overload time at 0.
        assertEquals(6000f, stats("a").getFluxCapacity().getModifiedValue());
        assertEquals(0f, stats("a").getFluxDissipation().getModifiedValue(), 1e-6);
        assertEquals(0f, stats("a").getOverloadTimeMod().getMult());
        run("set a.areAnyEnemiesInRange false; advance 0.1");
        // With no enemy in range, dissipation turns to -300.
        assertEquals(-300f, stats("a").getFluxDissipation().getModifiedValue());
    }

    @Test
    void fluxRebuildSCoolsDownFasterAndZeroesHullInThePlayerFleet() {
        // The same setup as the base flux_rebuild test, with the _S variant and no 30-second wait.
        run("ship a CRUISER 0 0 0 jkf_flux_rebuild_S; ship c CRUISER 0 0 3000 jkf_flux_rebuild_S; ship b CRUISER 1 500 0; set b.hitpoints 10000; player a");
        assertTrue(run("advance 11.5").contains("(冷却): 剩余"), "c's frames do not run a's cooldown");
        // Flux is cleared after 12.5 seconds, earlier than the base mod's wait, and b loses more
        // than 15% of its hull.
        run("advance 1; set a.fluxLevel 0.9; advance 1");
        assertEquals(0f, Hulls.ship("a").getFluxLevel());
        assertTrue(Hulls.ship("b").getHitpoints() < 10000f * 0.85f);
        // Outside the player fleet the hull multiplier stays 1; in the player fleet a refit sets
        // it to 0.
        assertEquals(1f, stats("a").getHullBonus().getMult());
        run("fleet a; refit a");
        assertEquals(0f, stats("a").getHullBonus().getMult());
    }

    @Test
    void fwstDoublesFollowersOnlyWithinRange() {
        // l leads itself and f; f is 100 away.
        run("ship l FIGHTER 0 0 0 jkf_fwst; ship f FIGHTER 0 100 0 jkf_fwst; set f.wingLeader l; set l.wingLeader l; advance 0.1");
        assertEquals(2f, stats("f").getEnergyRoFMult().getModifiedValue());
        // When the leader fires, the follower is ordered to fire too.
        assertTrue(run("weapon l WS1 gun; set l.WS1.firing true; advance 0.1").contains("ShipAPI.giveCommand(FIRE"));
        assertEquals(2f, stats("f").getMissileAmmoRegenMult().getModifiedValue());
        // The leader does not get the doubled rates itself.
        assertEquals(1f, stats("l").getEnergyRoFMult().getModifiedValue());
        String out = run("set f.location 1000,0; advance 0.1");
        assertEquals(1f, stats("f").getEnergyRoFMult().getModifiedValue());
        assertEquals(1f, stats("f").getBallisticAmmoRegenMult().getModifiedValue());
        // Out of range the doubled rates drop back to 1, and the follower's fire command is
        // blocked.
        assertTrue(out.contains("ShipAPI.blockCommandForOneFrame(FIRE)"), out);
    }

    @Test
    void jksuitCutsFluxCostByShareOfJkfWeapons() {
        // One jkf-tagged weapon of 10 points and one other of 30 points.
        run("ship w CRUISER 0 0 0; weapon w WS1 jkf_gun; weapon w WS2 other; set w.WS1.spec.ordnancePointCost 10;"
                + "set w.WS2.spec.ordnancePointCost 30; set w.WS1.spec.tags jkf; addmod w jkf_jksuit_weapon_w");
        // 10 of 40 points is a 25% share, which gives a 5% cut (0.95); the cut is a fifth of the
        // share.
        assertEquals(0.95f, stats("w").getEnergyWeaponFluxCostMod().getMult(), 1e-6);
        assertTrue(run("desc jkf_jksuit_weapon_w CRUISER w").contains("当前武器共40装配点，其中极客联盟或极之道武器占10点，因此武器幅能消耗降低了百分之5。"));
        // A built-in weapon is left out of the total, so the share becomes 10 of 10 and the cut
        // 20% (0.8).
        run("set w.WS2.slot.weaponType BUILT_IN; refit w");
        assertEquals(0.8f, stats("w").getMissileWeaponFluxCostMod().getMult(), 1e-6);
        run("ship e CRUISER 0 0 0 jkf_jksuit_weapon_w");
        // With no weapons fitted there is no cut.
        assertEquals(1f, stats("e").getBallisticWeaponFluxCostMod().getMult());
    }

    @Test
    void killToGetCrAddsPeakTimeForEachKillEvenPastPeak() {
        // a carries the mod and safety overrides, with a base peak time of 10; b, c and d are
        // enemy frigate, capital and destroyer.
        run("ship a CRUISER 0 0 0 jkf_kill_to_get_cr safetyoverrides; ship b FRIGATE 1 500 0; ship c CAPITAL_SHIP 1 500 0; ship d DESTROYER 1 0 0;"
                + "set a.hullSpec.noCRLossTime 10; advance 5; set b.hulk true; advance 0.1");
        // Safety overrides is removed when both mods are on the same ship.
        assertFalse(variant("a").hasHullMod("safetyoverrides"));
        // A frigate kill adds 5 seconds of peak time.
        assertEquals(5f, stats("a").getPeakCRDuration().getFlatBonus());
        // 30 s deployed against a peak of 15: the capital kill first covers the 15 s lost, then adds 20 s.
        run("advance 24.9; set c.hulk true; advance 0.1");
        assertEquals(5f + 15f + 20f, stats("a").getPeakCRDuration().getFlatBonus(), 0.2f);
        run("set d.hulk true; advance 0.1");
        // The destroyer adds 10 more, bringing the total to 50.
        assertEquals(50f, stats("a").getPeakCRDuration().getFlatBonus(), 0.2f);
    }

    @Test
    void killToGetCrRewardsOnlyTheOtherSideAndNotOldWrecks() {
        // w is a wreck before the mods see it. a and e are on opposite sides; the friendly frigate
        // f and the enemy fighter x are then destroyed.
        run("ship w FRIGATE 1 0 0; set w.hulk true; ship a CRUISER 0 0 0 jkf_kill_to_get_cr; ship e CRUISER 1 0 0 jkf_kill_to_get_cr;"
                + "ship f FRIGATE 0 0 0; ship x FIGHTER 1 0 0; advance 0.1; set f.hulk true; set x.hulk true; advance 0.1; applicable f jkf_kill_to_get_cr");
        // a gets nothing: the fighter kill and the old wreck do not count, and f is on a's own
        // side.
        assertNull(stats("a").getPeakCRDuration().getFlatBonus("jkf_kill_to_get_cr"));
        // e, on the other side, gets 5 seconds for the frigate f.
        assertEquals(5f, stats("e").getPeakCRDuration().getFlatBonus(), 0.2f);
        // After safety overrides is added, the mod cannot be put on f.
        assertTrue(run("addmod f safetyoverrides; applicable f jkf_kill_to_get_cr").contains("applicable false, reason 无法与安全协议超驰兼容"));
    }

    @Test
    void mdNoopStripsEveryModAndVentInThePlayerFleet() {
        // Before the ship joins the player fleet, the mods, s-mods, vents and weapon costs all
        // show as normal.
        String out = run("ship a CRUISER 0 0 0 jkf_md_noop hardenedshields; addmod a s1 smod; addmod a s2 smod; weapon a WS1 gun;"
                + "set a.WS1.spec.ordnancePointCost 10; set a.variant.numFluxVents 20; stats a");
        assertTrue(out.contains("hull mods [jkf_md_noop, hardenedshields, s1, s2] perma [s1, s2] s-mods [s1, s2], vents 20"), out);
        // The weapon's 10 ordnance points already drop to 0 at creation.
        assertTrue(out.contains("weapons [WS1 gun op 10 -> 0]"), out);
        out = run("fleet a; refit a");
        // In the player fleet a refit strips every mod, including s-mods and the mod itself, and
        // all vents and capacitors.
        assertTrue(out.contains("hull mods [] perma [] s-mods [], vents 0 capacitors 0"), out);
    }

    @Test
    void projAbsorptionTakesEnemyShotsNearTheHullFromItsPool() {
        // Four projectiles: an enemy 800-damage shot at 10 units, the same at 500 units, a
        // friendly 800-damage shot, and an enemy 200-damage one with a further value of 300.
        String out = run("ship a CRUISER 0 0 0 jkf_proj_absorption; ship c CRUISER 0 0 3000 jkf_proj_absorption; projectile 1 10 0 800;"
                + "projectile 1 500 0 800; projectile 0 5 0 800; projectile 1 0 20 200 300; advance 0.1");
        // 800 damage costs sqrt(800/200)*200 = 400, the 200-damage missile 200: 600 of 8000.
        assertEquals(7400f / 8000f, (Float) Hulls.ship("a").getCustomData().get("jkf_paal"), 1e-6);
        // Each ship keeps its own pool, stored as a fraction in its custom data under "jkf_paal".
        assertEquals(1f, (Float) Hulls.ship("c").getCustomData().get("jkf_paal"), "c keeps its own pool");
        // The far shot and the friendly shot are left in play.
        assertEquals(2, Combat.engine().projectiles.size());
        // Absorbed shots are removed with a 1,000,000 energy hit.
        assertTrue(out.contains("damage 1000000.0 ENERGY to M4"), out);
        run("advance 10");
        // After 10 seconds the pool is back to full.
        assertEquals(1f, (Float) Hulls.ship("a").getCustomData().get("jkf_paal"));
    }

    @Test
    void projAbsorptionStopsWhenThePoolIsSpent() {
        StringBuilder shots = new StringBuilder("ship a CRUISER 0 0 0 jkf_proj_absorption");
        // Every shot is at 120 units, within the range where shots are absorbed.
        for (int i = 0; i < 25; i++) shots.append("; projectile 1 120 0 80000");
        run(shots + "; advance 0.1");
        // Each 80000 shot costs 4000: two empty the pool, the rest stay in play.
        assertEquals(0f, (Float) Hulls.ship("a").getCustomData().get("jkf_paal"));
        // 25 shots minus the 2 absorbed leaves 23.
        assertEquals(23, Combat.engine().projectiles.size());
    }

    @Test
    void shadowLeavesAfterimagesOnlyWhilePhased() {
        // With the ship not phased, no afterimage is drawn.
        assertFalse(run("ship a CRUISER 0 0 0 jkf_shadow; advance 0.5").contains("addAfterimage"));
        String out = run("set a.phased true; advance 0.1");
        // While phased, five afterimages are drawn per step.
        assertTrue(out.contains("ShipAPI.addAfterimage(") && out.contains(", false, false, false) (x5)"), out);
        // A second ship with the mod keeps a's 0.3 s steps: a moving at 100 records x 30 and 60.
        run("ship c CRUISER 0 0 3000 jkf_shadow; set c.phased true; set a.velocity 100,0; advance 0.6");
        // a's positions are kept under indexed custom data keys, so the third and fourth steps
        // hold x 30 and 60.
        assertEquals(Arrays.asList(30f, 60f), Arrays.asList(Hulls.ship("a").getCustomData().get("jkf_shadow_x_3"),
                Hulls.ship("a").getCustomData().get("jkf_shadow_x_4")));
    }

    @Test
    void vfArmourByHullSizeAndBlockedModsRemovedWithWarning() {
        // One ship of each size carries jkf_vf; c also carries two blocked mods, and e is tested
        // for whether jkf_vf can be added.
        String out = run("ship a FRIGATE 0 0 0 jkf_vf; ship b DESTROYER 0 0 0 jkf_vf; ship c CRUISER 0 0 0 jkf_vf safetyoverrides fluxbreakers;"
                + "ship d CAPITAL_SHIP 0 0 0 jkf_vf; stats c; log; ship e CRUISER 0 0 0 fluxbreakers; applicable e jkf_vf");
        float[] armour = {stats("a").getArmorBonus().getFlatBonus(), stats("b").getArmorBonus().getFlatBonus(),
                stats("c").getArmorBonus().getFlatBonus(), stats("d").getArmorBonus().getFlatBonus()};
        // Flat armour rises by 50 per hull size step, from 50 to 200.
        assertEquals("[50.0, 100.0, 150.0, 200.0]", Arrays.toString(armour));
        assertTrue(out.contains("  empDamageTakenMult 1 -> 0.75 (x0.75)"), out);
        assertTrue(out.contains("  ventRateMult 1 -> 1.3 (+30%)"), out);
        assertTrue(out.contains("warning: hull mod fluxbreakers removed, incompatible with jkf_vf"), out);
        // Both blocked mods are gone from c, leaving only jkf_vf.
        assertTrue(out.contains("hull mods [jkf_vf] perma"), out);
        // On a ship that already has the flux breakers mod, jkf_vf cannot be added.
        assertTrue(out.contains("jkf_vf on e: applicable false, reason 无法与幅散管道扩容共用"), out);
    }

    @Test
    void pjWsMovesASideToTheNextModuleWhenItsSelectorIsRemoved() {
        // The ship id starts with JKF_ so the mod applies; its left and right modules are read by
        // module slot.
        run("ship JKF_pj CRUISER 0 0 0 jkf_weaponchange_PJ_WS");
        Combat.Variant v = Stand.backing(variant("JKF_pj"));
        // The right module's variant is saved so each step can check that it never changes.
        Object right = Stand.get(v.modules.get("JKF_PJ_WDMR"), "hullVariantId");
        java.util.List<String> cycle = java.util.Arrays.asList("AML", "AMML", "DML");
        for (int i = 0; i < 3; i++) {
            String left = Stand.get(v.modules.get("JKF_PJ_WDML"), "hullVariantId");
            // Takes the side code from the left module's variant id by cutting off the fixed
            // prefix and the "_standard" suffix.
            String side = left.substring("JKF_module_PJ_WS_".length(), left.length() - "_standard".length());
            assertTrue(v.hullMods.contains("jkf_selector_PJ_WS_" + side), v.hullMods.toString());
            // Removing the current selector is what moves the left module on to the next entry.
            run("removemod JKF_pj jkf_selector_PJ_WS_" + side);
            // The modulo wraps DML back round to AML.
            String next = cycle.get((cycle.indexOf(side) + 1) % 3);
            assertTrue(v.hullMods.contains("jkf_selector_PJ_WS_" + next) && !v.hullMods.contains("jkf_selector_PJ_WS_" + side), v.hullMods.toString());
            assertEquals("JKF_module_PJ_WS_" + next + "_standard", Stand.get(v.modules.get("JKF_PJ_WDML"), "hullVariantId"));
            assertEquals(right, Stand.get(v.modules.get("JKF_PJ_WDMR"), "hullVariantId"));
        }
        // After the full cycle the mod can still be applied.
        assertTrue(run("applicable JKF_pj jkf_weaponchange_PJ_WS").contains("applicable true"));
    }

    @Test
    void baihuCyclesTheRightArmAndPurgesCargoInRefit() {
        // The right arm starts as the fist; 2 fists and 1 other weapon are in cargo, and the ship
        // is in the player fleet when the mod is added.
        run("ship JKF_b CRUISER 0 0 0; weapon JKF_b jkf_bh_rhw JKF_baihu_r_fist; fleet JKF_b; give weapon JKF_baihu_r_fist 2;"
                + "give weapon other 1; addmod JKF_b jkf_weaponchange_baihu");
        // Adding the mod moves the fist on to the right shotgun and adds its selector.
        assertEquals("JKF_baihu_shotgun_R", variant("JKF_b").getWeaponId("jkf_bh_rhw"));
        assertTrue(variant("JKF_b").hasHullMod("jkf_selector_R_shotgun"));
        // The fists are removed from cargo, while the other weapon stays.
        assertTrue(run("show cargo").contains("weapons {other=1}"));
        run("refit JKF_b");
        // A refit keeps the current weapon and does not move it on again.
        assertEquals("JKF_baihu_shotgun_R", variant("JKF_b").getWeaponId("jkf_bh_rhw"));
        run("removemod JKF_b jkf_selector_R_shotgun");
        assertEquals("JKF_baihu_cutlaser_L", variant("JKF_b").getWeaponId("jkf_bh_rhw"));
        // Removing the selector changes both the variant and the live ship's first weapon.
        assertEquals("JKF_baihu_cutlaser_L", Hulls.ship("JKF_b").getAllWeapons().get(0).getId());
    }

    @Test
    void baihuLeavesCargoAloneOutsideRefitAndOnlyFitsJkfHulls() {
        // Here the mod is added at creation and the ship is not in the player fleet, and x has a
        // hull id without the JKF_ prefix.
        String out = run("give weapon JKF_baihu_r_fist 2; ship JKF_b CRUISER 0 0 0 jkf_weaponchange_baihu; ship x CRUISER 0 0 0;"
                + "applicable x jkf_weaponchange_baihu; show cargo");
        // Outside the player fleet's refit, the fists stay in cargo.
        assertTrue(out.contains("weapons {JKF_baihu_r_fist=2}"), out);
        assertTrue(out.contains("applicable false"), out);
        // The arm still holds one of the mod's own weapons.
        assertTrue(Hulls.ship("JKF_b").getVariant().getWeaponId("jkf_bh_rhw").startsWith("JKF_baihu_"));
    }

    @Test
    void baihuACyclesTheLeftArmThroughItsLoop() {
        run("ship JKF_b CRUISER 0 0 0; weapon JKF_b jkf_bh_lhw JKF_baihu_r_fist_r; weapon JKF_b jkf_bh_rhw JKF_baihu_r_fist;"
                + "addmod JKF_b jkf_weaponchange_baihu_a");
        // Each selector at the same index is the one to remove to move from that weapon to the
        // next.
        String[] loop = {"JKF_baihu_shotgun_L", "JKF_baihu_cutlaser_L_r", "JKF_baihu_lighting_bot_L", "JKF_baihu_r_fist_r"};
        String[] selectors = {"jkf_selector_L_shotgun", "jkf_selector_L_cutlaser", "jkf_selector_L_lighting_bot", "jkf_selector_L_fist"};
        for (int i = 0; i < loop.length; i++) {
            assertEquals(loop[i], variant("JKF_b").getWeaponId("jkf_bh_lhw"));
            // After the last removal the loop is back at its start.
            run("removemod JKF_b " + selectors[i]);
        }
        // The right arm is moved on once when the mod is added and is not changed by left-arm
        // selectors.
        assertEquals("JKF_baihu_shotgun_R", variant("JKF_b").getWeaponId("jkf_bh_rhw"));
    }

    @Test
    void qinglongCyclesEachOfItsFourSlotsOnItsOwn() {
        run("ship JKF_q CRUISER 0 0 0; weapon JKF_q JKF_ql_ls JKF_qinglong_LS_w; weapon JKF_q JKF_ql_rs JKF_qinglong_RS_w_due_hil;"
                + "weapon JKF_q JKF_ql_lw JKF_qinglong_L_plasma; weapon JKF_q JKF_ql_rw JKF_qinglong_R_plasma; addmod JKF_q jkf_weaponchange_qinglong");
        List<String> slots = Arrays.asList("JKF_ql_ls", "JKF_ql_rs", "JKF_ql_lw", "JKF_ql_rw");
        String[] next = {"JKF_qinglong_LS_w_pda", "JKF_qinglong_RS_w", "JKF_qinglong_sword_L", "JKF_qinglong_lowlance"};
        // Adding the mod moves each of the four slots on by one step.
        for (int i = 0; i < 4; i++) assertEquals(next[i], variant("JKF_q").getWeaponId(slots.get(i)));
        run("removemod JKF_q jkf_selector_sword_L");
        // Removing the left weapon's selector moves only that slot on.
        assertEquals("JKF_qinglong_sniper", variant("JKF_q").getWeaponId("JKF_ql_lw"));
        // The other slots stay where they were.
        assertEquals("JKF_qinglong_LS_w_pda", variant("JKF_q").getWeaponId("JKF_ql_ls"));
    }
}
