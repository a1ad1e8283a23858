/*
 * Exercises the JKF ship systems and their AIs inside a scripted combat run by a Launcher.
 * Commands separated by semicolons spawn ships, weapons and systems, move time forward and print
 * states, and tests read that output or the objects behind the API views. Before every test, fresh
 * builds a new Launcher, calls host on it, clears Combat.HULLMODS and starts a combat. Tests that
 * need a second setup send "combat" again first. Each check is placed at a chosen moment within
 * the in, active, out and cooldown spans set on the shipsystem line, so changing those numbers
 * shifts which state a check sees.
 */
package host;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The ship systems and their AIs, advanced by the launcher as the host. */
class SystemsTest {
    /**
     * The PrintStream autoflushes in UTF-8, so the non-ASCII status and info texts come back
     * intact from go.
     */
    final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    Launcher l;

    @BeforeEach
    void fresh() {
        l = new Launcher(new PrintStream(buf, true, StandardCharsets.UTF_8));
        l.host();
        // Combat.HULLMODS is reached statically, so clearing it keeps hull mods registered in one
        // test out of the next.
        Combat.HULLMODS.clear();
        go("combat");
    }

    /** Runs the commands; returns what they printed. */
    String go(String cmds) {
        buf.reset();
        // Splits on ';' and runs each piece in order, returning the output of all of them
        // together. For example, "advance 1; sys A" yields the advance output followed by the
        // system report.
        for (String c : cmds.split(";")) l.run(c);
        return buf.toString(StandardCharsets.UTF_8);
    }

    static ShipAPI ship(String name) {
        return Hulls.ship(name);
    }

    static Systems.Sys sys(String name) {
        // Gives tests direct access to the system's state, ammo and isActive, without going
        // through the output.
        return Stand.backing(ship(name).getSystem());
    }

    /** The ship's changed stats as the stats command prints them, "name modifiers" each. */
    String stats(String name) {
        java.util.List<String> r = new java.util.ArrayList<String>();
        // Matches indented stat lines in two forms. In "name old -> new (mods)" it keeps the text
        // in parentheses, while lines whose value starts with +, - or x are kept whole. The result
        // lists "name modifiers" in print order, and "[]" when nothing matched.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?m)^  (\\w+) (?:\\S+ -> \\S+ \\((.*)\\)|([-+x].*))$").matcher(go("stats " + name));
        while (m.find()) r.add(m.group(1) + " " + (m.group(2) != null ? m.group(2) : m.group(3)));
        return r.toString();
    }

    /** The alpha of each weapon sprite's color on the ship. */
    static String alphas(String name) {
        java.util.List<Integer> r = new java.util.ArrayList<Integer>();
        // Reads the sprite color through Stand.get. For example, "[0, 0]" means both weapon
        // sprites are fully transparent and "[255, 255]" fully opaque.
        for (com.fs.starfarer.api.combat.WeaponAPI w : ship(name).getAllWeapons()) r.add(((java.awt.Color) Stand.get(w.getSprite(), "color")).getAlpha());
        return r.toString();
    }

    static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of occurrences even at the end. For example, "a x b x" with "x" splits into 3
        // pieces and returns 2. quote makes regex characters in part literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void highEngBoostsEnergyWeaponsAndSlowsTheShipUntilUnapplied() {
        // With in=1, nothing applies at 0.5 s. At 1.5 s the system is active with its full stat
        // set, and the weapon's ammo is 3, its burst size.
        go("ship A CRUISER 0 0 0; weapon A WS1 LAS size=LARGE usesAmmo=true ammo=0 spec.burstSize=3 spec.maxAmmo=10;"
                + "shipsystem A jkf_high_eng in=1 active=3 out=2 cooldown=5; use A; advance 0.5");
        assertEquals("[]", stats("A"));
        go("advance 1");
        assertEquals("[energyWeaponDamageMult +50%, energyWeaponFluxCostMod -25%, energyWeaponRangeBonus +25%, maxSpeed x0.05, maxTurnRate x0.25]", stats("A"));
        assertEquals(3, ship("A").getAllWeapons().get(0).getAmmo());
        // At 4.5 s the system is into its out span, so the damage bonus has eased to 46.25% and
        // the debuff status shows. After two more seconds the stats are gone and the state is
        // COOLDOWN.
        String out = go("advance 3; sys A");
        assertTrue(stats("A").contains("energyWeaponDamageMult +46.25%"), stats("A"));
        assertTrue(out.contains("status 1: 降低机动性 (debuff)"), out);
        go("advance 2");
        assertEquals("[]", stats("A"));
        assertEquals(SystemState.COOLDOWN, sys("A").state);
    }

    @Test
    void psxkTakesShieldsAndPhaseWithinRangeAndOverloadsTheShieldless() {
        // F's psxk reaches B, C and D at 1700 but not E at 2000. B's shield is switched off, C,
        // which has no shield, is overloaded for 0.5, D's phase cloak goes OUT, and E's flux
        // tracker is unchanged.
        String out = go("ship F CRUISER 0 0 0; ship B CRUISER 1 1700 0 shield.on=true; ship C CRUISER 1 0 1700 shield=null; ship D CRUISER 1 -1700 0 phase=ACTIVE;"
                + "ship E CRUISER 1 0 -2000 shield=null; shipsystem F jkf_psxk in=1 active=2 out=1 cooldown=10; use F; advance 0.5;"
                + "show B.shield; show C.fluxTracker; show D.phaseCloak.state; show E.fluxTracker");
        assertTrue(out.contains("B.shield = {on=false}"), out);
        assertTrue(out.contains("C.fluxTracker = {maxFlux=1000.0, overloaded=0.5}"), out);
        assertTrue(out.contains("D.phaseCloak.state = OUT"), out);
        assertTrue(out.endsWith("E.fluxTracker = {maxFlux=1000.0}\n"), out);
        assertTrue(Systems.LAYERED.get(0) instanceof data.shipsystems.scripts.jkf_psxk.jkf_psxk_effect);
    }

    @Test
    void psxkNeedsAnEnemyInRangeAndItsAiUsesItThen() {
        // At 2000 the enemy is out of reach, so the AI leaves the system IDLE and unusable. Once
        // the enemy is moved to 1690, the AI starts it within 0.2 s.
        String out = go("ship F CRUISER 0 0 0; ship E CRUISER 1 0 2000; shipsystem F jkf_psxk ai=jkf_psxkAI in=1 active=2 out=1 cooldown=10; advance 1; sys F");
        assertTrue(out.contains("IDLE level 0 usable false"), out);
        go("set E.location 0,1690; advance 0.2");
        assertEquals(SystemState.IN, sys("F").state);
    }

    @Test
    void psxkSReachesFartherAndOverloadsLonger() {
        // jkf_psxk_S reaches C at 2400 and overloads it for 2.5 s. Plain jkf_psxk at the same
        // range stays IDLE even after use.
        String out = go("ship F CRUISER 0 0 0; ship C CRUISER 1 0 2400 shield=null; shipsystem F jkf_psxk_S in=1 active=2 out=1 cooldown=10; use F; advance 0.5");
        assertTrue(out.contains("overloaded 2.5s"), out);
        go("combat; ship F CRUISER 0 0 0; ship C CRUISER 1 0 2400 shield=null; shipsystem F jkf_psxk in=1 active=2 out=1 cooldown=10; use F; advance 0.5");
        assertEquals(SystemState.IDLE, sys("F").state);
    }

    @Test
    void shildDfArmsTheSystemLasersOnlyWhileActive() {
        // The system laser in WS1 is held at 0 ammo while idle. It gets 1 from use through the in,
        // active and out spans, about 3 s in, and is back to 0 at 4 s during cooldown. The OTHER
        // weapon keeps its 5 throughout.
        go("ship A CRUISER 0 0 0; weapon A WS1 JKF_PD_Laser_L_SYS_1 ammo=5; weapon A WS2 OTHER ammo=5; shipsystem A jkf_shild_df in=0.5 active=2 out=1 cooldown=5; advance 0.2");
        assertEquals(0, ship("A").getAllWeapons().get(0).getAmmo());
        go("use A; advance 1");
        assertEquals(1, ship("A").getAllWeapons().get(0).getAmmo());
        go("advance 2");
        assertEquals(1, ship("A").getAllWeapons().get(0).getAmmo());
        go("advance 1");
        assertEquals(0, ship("A").getAllWeapons().get(0).getAmmo());
        assertEquals(5, ship("A").getAllWeapons().get(1).getAmmo());
    }

    @Test
    void shildDfAiCountsFightersTwiceAndMissilesOnce() {
        // Fighter f1 alone, and then with two projectiles added, stays under the AI's trigger. A
        // third projectile at (0, 900) tips it over, and the system's single charge is spent.
        go("ship A CRUISER 0 0 0; ship X FRIGATE 1 2000 0; ship f1 FIGHTER 1 600 0 wing=X;"
                + "shipsystem A jkf_shild_df ai=jkf_shild_df_AI in=0.5 active=2 out=1 cooldown=5 ammo=1; advance 2");
        assertEquals(SystemState.IDLE, sys("A").state);
        go("projectile 1 500 0 100 100; projectile 1 1500 0 100 100; advance 2");
        assertEquals(SystemState.IDLE, sys("A").state);
        go("projectile 1 0 900 100 100; advance 1.6");
        assertTrue(sys("A").isActive());
        assertEquals(0, sys("A").ammo);
    }

    @Test
    void buildSpendsCrAndPlacesAFortNearTheAimPointOnce() {
        // The aim at 3000 is out of range, so the info text shows before use. On use the fort is
        // placed at (1150, 0) and CR drops from 0.7 to 0.6, after which the system reports the
        // fort as already deployed.
        String out = go("ship B CRUISER 0 0 0 collisionRadius=150 currentCR=0.7 mouseTarget=3000,0; player B; shipsystem B JKF_build id=jkf_battle_construct in=0.5 active=0 out=0.5 cooldown=1 idle;"
                + "sys B; use B; advance 2; sys B");
        assertTrue(out.contains("info \"超出范围\""), out);
        assertTrue(out.contains("deployed JKF_PJ_Gunner_Platform_Standard for side 0 at (1150, 0)"), out);
        assertTrue(out.contains("usable false info \"已经部署\""), out);
        assertEquals(0.6f, ship("B").getCurrentCR(), 1e-5);
        ShipAPI fort = ship("JKF_PJ_Gunner_Platform_Standard");
        assertTrue(fort.isAlly());
        // While B is alive the fort takes no hull damage. Once the fort dies its stats are cleared
        // and the cooldown shows 29 s left. After key 35 and 30 s more, a use deploys the missile
        // platform at a different spot.
        assertTrue(stats("JKF_PJ_Gunner_Platform_Standard").contains("hullDamageTakenMult x0"));
        go("advance 10; set JKF_PJ_Gunner_Platform_Standard.alive false; advance 1");
        assertEquals("[]", stats("JKF_PJ_Gunner_Platform_Standard"));
        out = go("sys B");
        assertTrue(out.contains("info \"冷却中\"") && out.contains("冷却剩余 29 秒"), out);
        out = go("key 35; advance 30; use B; advance 2");
        assertTrue(out.contains("deployed JKF_PJ_Missile_Platform_Standard") && !out.contains("(1150, 0)"), out);
    }

    @Test
    void buildNeedsCombatReadiness() {
        // At 0.05 CR the system reports insufficient readiness, and no fort joins, leaving B as
        // the only ship.
        String out = go("ship B CRUISER 0 0 0 currentCR=0.05 mouseTarget=300,0; player B; shipsystem B JKF_build in=0.5 active=0 out=0.5 cooldown=1 idle; use B; advance 2; sys B");
        assertTrue(out.contains("usable false info \"战备不足\""), out);
        assertEquals(1, Combat.engine().ships.size());
    }

    @Test
    void buildAiPlacesItBesideTheShipOnlyForEnoughEnemies() {
        // One enemy destroyer is not enough, so the ship count stays at 2. With a second destroyer
        // the AI builds 450 above or below B, beside the ship.
        go("ship B CRUISER 0 0 0 collisionRadius=150 currentCR=0.7; ship E1 DESTROYER 1 1500 0; shipsystem B JKF_build ai=JKF_build_ai in=0.5 active=0 out=0.5 cooldown=1 idle; advance 2");
        assertEquals(2, Combat.engine().ships.size());
        String out = go("ship E2 DESTROYER 1 1500 500; advance 2");
        assertTrue(out.contains("at (0, 450)") || out.contains("at (0, -450)"), out);
    }

    @Test
    void stationFleetBringsItsReinforcementsOncePerBattle() {
        // A JKF_TJstationlv3 station on side 1 at y 3000 brings three ships at y 5500, at x -1500,
        // 0 and 1500. A second use is refused, leaving four ships. A cruiser on side 0 at y -3000
        // instead brings dominator_Assault at (0, -5500).
        String out = go("ship S CAPITAL_SHIP 1 0 3000 hullSpec.baseHullId=JKF_TJstationlv3; shipsystem S jkf_stationfleet in=0.5 active=1 out=0.5 cooldown=1; use S; advance 3");
        assertTrue(out.contains("deployed JKF_SWORD_Special1_st for side 1 at (-1500, 5500)") || out.contains("deployed JKF_SWORD_Special2_st for side 1 at (-1500, 5500)"), out);
        assertTrue(out.contains("deployed JKF_EMXL_standard_st for side 1 at (0, 5500)"), out);
        assertTrue(out.contains("for side 1 at (1500, 5500)"), out);
        out = go("sys S; use S; advance 3");
        assertTrue(out.contains("usable false") && out.contains("not usable"), out);
        assertEquals(4, Combat.engine().ships.size());
        out = go("ship T CRUISER 0 0 -3000; shipsystem T jkf_stationfleet in=0.5 active=1 out=0.5 cooldown=1; use T; advance 3");
        assertTrue(out.contains("deployed dominator_Assault for side 0 at (0, -5500)"), out);
    }

    @Test
    void qxyxtsSpeedsReplacementsThenBoostsTheOriginalFighters() {
        // After 0.6 s the first launch bay shows its boosted fields: rate 0.75, two fast
        // replacements, two extra deployments up to a limit of four, and 5 s of extra duration.
        String out = go("ship Q CRUISER 0 0 0; ship q1 FIGHTER 0 100 0 wing=Q; ship q2 FIGHTER 0 100 20 wing=Q;"
                + "shipsystem Q jkf_qxyxts in=0.5 active=0 out=5 cooldown=5; use Q; advance 0.6; show Q.launchBaysCopy.0");
        assertTrue(out.contains("currRate=0.75, fastReplacements=2, extraDeployments=2, extraDeploymentLimit=4, extraDuration=5.0}"), out);
        // q3, launched during the effect, counts as a replacement and gets -66.667%, while q1,
        // which was out before, gets +50%. After the 5 s out span q1's stats and custom data are
        // cleared.
        go("ship q3 FIGHTER 0 100 40 wing=Q; advance 1");
        assertEquals("[ballisticWeaponDamageMult +50%, energyWeaponDamageMult +50%, missileWeaponDamageMult +50%]", stats("q1"));
        assertEquals("[ballisticWeaponDamageMult -66.667%, energyWeaponDamageMult -66.667%, missileWeaponDamageMult -66.667%]", stats("q3"));
        go("advance 5");
        assertEquals("[]", stats("q1"));
        assertTrue(((Combat.Ship) Stand.backing(ship("q1"))).customData.isEmpty());
        // A fighter launched while the system is fully on is a replacement too.
        go("ship P CRUISER 0 0 500; ship p1 FIGHTER 0 100 500 wing=P; shipsystem P jkf_qxyxts in=0.5 active=1 out=5 cooldown=5; use P; advance 0.8;"
                + "ship p2 FIGHTER 0 100 540 wing=P; advance 1");
        assertEquals("[ballisticWeaponDamageMult -66.667%, energyWeaponDamageMult -66.667%, missileWeaponDamageMult -66.667%]", stats("p2"));
    }

    @Test
    void remnantCarrierLaunchesItsModuleBoostsFightersAndRebuildsTheModule() {
        // Using R detaches module M, which then has no station slot and carries an NCLis listener.
        // Fighter r1 is not boosted by the first use, only by the second.
        go("ship R CAPITAL_SHIP 0 0 0; ship M DESTROYER 0 -150 0 parent=R; weapon M WS1 gun; ship r1 FIGHTER 0 100 0 wing=R;"
                + "shipsystem R JKF_remnantCarrier in=0.5 active=3 out=0.5 cooldown=1 idle; advance 0.2; use R; advance 1");
        ShipAPI m = ship("M");
        assertEquals(null, m.getStationSlot());
        assertEquals("[NCLis]", Report.names(((Combat.Ship) Stand.backing(m)).listeners).toString());
        assertEquals("[]", stats("r1"));
        go("advance 1; use R; advance 1");
        assertEquals("[ballisticWeaponDamageMult +50%, energyWeaponDamageMult +50%, missileWeaponDamageMult +50%]", stats("r1"));
        // Once M is a hulk, 39 s later the boost is gone and no rebuild has appeared, leaving 3
        // ships. Two more seconds bring a new destroyer at (-150, 0) with the gun in WS1.
        go("advance 4; set M.hulk true; advance 39");
        assertEquals("[]", stats("r1"));
        assertEquals(3, Combat.engine().ships.size());
        String out = go("advance 2");
        assertTrue(out.contains("drone made of variant"), out);
        assertEquals("(-150, 0)", Weapons.fmt(Combat.engine().ships.get(3).getLocation()));
        assertEquals(ShipAPI.HullSize.DESTROYER, Combat.engine().ships.get(3).getHullSize());
        assertEquals("gun", Combat.engine().ships.get(3).getVariant().getWeaponId("WS1"));
    }

    @Test
    void boomerangThrowsBladesThatHitAndComeBack() {
        // Use throws two JKF_FTJ blades driven by JKF_boomerangAI, makes both cover weapons
        // transparent and keeps the system unusable until they return. Three seconds later the
        // missiles are gone, the covers are back at alpha 255 and E has lost hitpoints.
        String out = go("missile JKF_FTJ collision=NONE; ship B CRUISER 0 0 0 facing=90; weapon B WS_R JKF_FTJ_Cover decorative=true;"
                + "weapon B WS_L JKF_FTJ_Cover decorative=true; ship E DESTROYER 1 0 220 hitpoints=2000;"
                + "shipsystem B JKF_boomerang in=0.3 active=0 out=0.3 cooldown=0.5; use B; advance 0.6; sys B");
        assertEquals(2, count(out, " JKF_FTJ at "));
        for (com.fs.starfarer.api.combat.MissileAPI m : Combat.engine().missiles)
            assertTrue(((Weapons.Shot) Stand.backing(m)).ai instanceof data.shipsystems.scripts.JKF_boomerang.JKF_boomerangAI);
        assertEquals("[0, 0]", alphas("B"));
        assertTrue(out.contains("usable false info \"光剑未收回\""), out);
        out = go("advance 3; sys B");
        assertTrue(Combat.engine().missiles.isEmpty());
        assertEquals("[255, 255]", alphas("B"));
        assertTrue(out.contains("IDLE level 0 usable true"), out);
        assertTrue(ship("E").getHitpoints() < 2000);
    }

    @Test
    void boomerangAiUsesItOnAnEnemyInItsLaneOnly() {
        // With E at x 400 the AI waits. Moving E to x 100, within B's lane, lets the AI fire
        // within 0.6 s.
        go("ship B CRUISER 0 0 0 facing=90; ship E DESTROYER 1 400 1000; shipsystem B JKF_boomerang ai=JKF_boomerangAI in=0.3 active=0 out=0.3 cooldown=2; advance 1");
        assertEquals(SystemState.IDLE, sys("B").state);
        go("set E.location 100,1000; advance 0.6");
        assertTrue(sys("B").state != SystemState.IDLE);
    }

    @Test
    void accumulationReleasesTheAttackOfTheStepReached() {
        // A toggle system used once starts the charge. How long it charges before the second use
        // decides which attack is released.
        String charge = "ship A CRUISER 0 0 0; player A; weapon A WS1 jkf_EMXL_W_SP_LS; shipsystem A JKF_Accumulation in=0.2 active=0 out=5 cooldown=3 toggle; use A;";
        // A 1.6 s charge releases six jkf_H_SW shots, and a 2.6 s charge releases eight
        // JKF_PJ_TQW_L. A 0.8 s charge spawns nothing. After a 3.6 s charge, 0.2 s later the
        // weapon has 1 ammo, the system is OUT and one layered renderer exists.
        String out = go(charge + "advance 1.6; sys A; use A; advance 3");
        assertTrue(out.contains("status 0: 蓄力中"), out);
        assertEquals(6, count(out, " jkf_H_SW at "));
        assertEquals(SystemState.IDLE, sys("A").state);
        out = go("combat;" + charge + "advance 2.6; use A; advance 3");
        assertEquals(8, count(out, " JKF_PJ_TQW_L at "));
        out = go("combat;" + charge + "advance 0.8; use A; advance 3");
        assertFalse(out.contains("spawned"), out);
        out = go("combat;" + charge + "advance 3.6; use A; advance 0.2");
        assertEquals(1, ship("A").getAllWeapons().get(0).getAmmo());
        assertEquals(SystemState.OUT, sys("A").state);
        assertEquals(1, Systems.LAYERED.size());
    }

    @Test
    void accumulationRunsOutAfterTheFallingSpan() {
        // After 5 s of charge the system is still ACTIVE. Within 0.4 s more it drops to IDLE
        // without spawning anything.
        go("ship A CRUISER 0 0 0; player A; weapon A WS1 jkf_EMXL_W_SP_LS; shipsystem A JKF_Accumulation in=0.2 active=0 out=5 cooldown=3 toggle; use A; advance 5");
        assertEquals(SystemState.ACTIVE, sys("A").state);
        String out = go("advance 0.4");
        assertFalse(out.contains("spawned"), out);
        assertTrue(sys("A").state == SystemState.IDLE, sys("A").state.toString());
    }

    @Test
    void accumulationAiChargesWhenAnEnemyIsInTheWeaponsArc() {
        // With E at (0, 1000) the AI does not charge within 1.2 s. After E is moved to (1000, 0),
        // within 8 s the system has either spawned shots or left the weapon with 1 ammo.
        go("ship A CRUISER 0 0 0; weapon A WS1 jkf_EMXL_W_SP_LS range=1500; ship E DESTROYER 1 0 1000;"
                + "shipsystem A JKF_Accumulation ai=JKF_AccumulationAI in=0.2 active=0 out=5 cooldown=3 toggle; advance 1.2");
        assertEquals(SystemState.IDLE, sys("A").state);
        String out = go("set E.location 1000,0; advance 8");
        assertTrue(out.contains("spawned") || ship("A").getAllWeapons().get(0).getAmmo() == 1, out);
    }

    @Test
    void strikeChargesThenExplodesAndRestoresTheShip() {
        // During charge-up K's mass doubles from 1500 to 3000 and it takes 5% hull and armor
        // damage. After 1 more second it moves at 500.
        go("ship K CRUISER 0 0 0 facing=90 mass=1500; ship E1 DESTROYER 1 0 1300 hitpoints=2000; ship E2 FRIGATE 1 300 1400; ship F FRIGATE 0 400 1000;"
                + "shipsystem K jkf_Strike in=1 active=2 out=0.5 cooldown=3 toggle; use K; advance 0.5");
        assertEquals("[armorDamageTakenMult x0.05, engineDamageTakenMult x0, hullDamageTakenMult x0.05, maxSpeed x0.1, maxTurnRate x2, turnAcceleration x2]", stats("K"));
        assertEquals(3000f, ship("K").getMass());
        go("advance 1");
        assertEquals(500f, ship("K").getVelocity().length(), 0.01f);
        assertTrue(stats("K").startsWith("[acceleration +500, ") && stats("K").contains("maxSpeed +500, maxTurnRate x0.2"), stats("K"));
        String out = go("advance 2");
        // The 4500 blast of radius 500 leaves E1 at 2000 - 4500 = -2500, E2 and ally F at -1250
        // each, and K at 1000. K's mass returns to 1500, and one more second clears its stats.
        assertTrue(out.contains("explosion 4500 HIGH_EXPLOSIVE radius 500 at (0, 1000) by K"), out);
        assertEquals("-2500.0 -1250.0 -1250.0 1000.0", ship("E1").getHitpoints() + " " + ship("E2").getHitpoints() + " " + ship("F").getHitpoints() + " " + ship("K").getHitpoints());
        assertEquals(1500f, ship("K").getMass());
        go("advance 1");
        assertEquals("[]", stats("K"));
    }

    @Test
    void strikeAiChargesAnEnemyAheadUnlessAnAllyIsInTheWay() {
        // E is ahead at 1500 but ally F at 400 sits in the lane, so the AI holds. Moving F behind
        // K lets the AI charge, and putting F back in the lane sends the system into OUT or
        // COOLDOWN.
        go("ship K CRUISER 0 0 0 facing=0; ship E DESTROYER 1 1500 0; ship F FRIGATE 0 400 0;"
                + "shipsystem K jkf_Strike ai=jkf_StrikeAI in=1 active=2 out=0.5 cooldown=3 toggle; advance 1");
        assertEquals(SystemState.IDLE, sys("K").state);
        go("set F.location 0,-900; advance 1");
        assertTrue(sys("K").isActive());
        go("set F.location 400,0; advance 0.5");
        assertTrue(sys("K").state == SystemState.OUT || sys("K").state == SystemState.COOLDOWN);
    }

    @Test
    void tpePullsTheTargetAheadAndStopsItAtTheEnd() {
        // T pulls V, which lies ahead, at a y velocity of about -132, that is -120 × 1.1, while W
        // to the side does not move. At the end of the span V stops at y 340. Turning T away
        // leaves it with no target.
        String out = go("ship T CRUISER 0 0 0 facing=90; ship V DESTROYER 1 0 700 acceleration=40; ship W DESTROYER 1 700 0;"
                + "shipsystem T jkf_tpe in=1 active=5 out=1 cooldown=5; use T; advance 0.2; advance 1");
        assertEquals(SystemState.ACTIVE, sys("T").state);
        assertEquals(-120f * 1.1f, ship("V").getVelocity().y, 1f);
        assertEquals(0f, ship("W").getVelocity().length());
        go("advance 6");
        assertEquals(0f, ship("V").getVelocity().length());
        assertEquals(340f, ship("V").getLocation().y, 1f);
        out = go("set T.facing 180; sys T");
        assertTrue(out.contains("usable false info \"没有目标\""), out);
    }

    @Test
    void tpeAiUsesItWhenSafeAndTurnsItOffUnderStress() {
        // The toggle AI switches the system on with V ahead at 700. Setting custom data jkf_paal
        // to 0.1 and flux to 0.75 then makes it switch to OUT within 0.5 s.
        go("ship T CRUISER 0 0 0 facing=10; ship V DESTROYER 1 700 0; shipsystem T jkf_tpe ai=jkf_tpeAI in=1 active=8 out=1 cooldown=5 toggle; advance 1");
        assertTrue(sys("T").isActive());
        ((Combat.Ship) Stand.backing(ship("T"))).customData.put("jkf_paal", 0.1f);
        go("set T.fluxLevel 0.75; advance 0.5");
        assertEquals(SystemState.OUT, sys("T").state);
    }

    @Test
    void tpeAiHoldsWithoutATargetAheadOrWithAnAllyInTheWay() {
        // With V at (0, 700) the AI holds. With V moved to (700, 0) and ally F at (400, 0) between
        // them, it still holds.
        go("ship T CRUISER 0 0 0 facing=10; ship V DESTROYER 1 0 700; shipsystem T jkf_tpe ai=jkf_tpeAI in=1 active=5 out=1 cooldown=5; advance 2");
        assertEquals(SystemState.IDLE, sys("T").state);
        go("set V.location 700,0; ship F FRIGATE 0 400 0; advance 2");
        assertEquals(SystemState.IDLE, sys("T").state);
    }

    @Test
    void artilleryPositionAiWeighsFluxAgainstTheTarget() {
        // At flux 0.7 against a target at 0.3 the AI waits, and the target starting to vent makes
        // it activate. At flux 0.5 the AI stays idle with weapon OTHER but activates with
        // JKF_PJ_TQW_TQ_L.
        go("ship P CRUISER 0 0 0 fluxLevel=0.7; weapon P WS1 JKF_PJ_TQW_TQ_L range=1200; ship E DESTROYER 1 1000 0 fluxLevel=0.3;"
                + "shipsystem P com.fs.starfarer.api.impl.combat.BaseShipSystemScript ai=JKF_ArtilleryPositionAI in=1 active=5 out=1 cooldown=5; advance 1");
        assertEquals(SystemState.IDLE, sys("P").state);
        go("set E.fluxTracker.venting true; advance 0.5");
        assertTrue(sys("P").isActive());
        go("combat; ship P CRUISER 0 0 0 fluxLevel=0.5; weapon P WS1 OTHER range=1200; ship E DESTROYER 1 1000 0;"
                + "shipsystem P com.fs.starfarer.api.impl.combat.BaseShipSystemScript ai=JKF_ArtilleryPositionAI in=1 active=5 out=1 cooldown=5; advance 1");
        assertEquals(SystemState.IDLE, sys("P").state);
        go("combat; ship P CRUISER 0 0 0 fluxLevel=0.5; weapon P WS1 JKF_PJ_TQW_TQ_L range=1200; ship E DESTROYER 1 1000 0;"
                + "shipsystem P com.fs.starfarer.api.impl.combat.BaseShipSystemScript ai=JKF_ArtilleryPositionAI in=1 active=5 out=1 cooldown=5; advance 1");
        assertTrue(sys("P").isActive());
    }
}
