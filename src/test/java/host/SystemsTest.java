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

/** Jobs 43-62: the ship systems and their AIs, run by the launcher as the host. */
class SystemsTest {
    final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    Launcher l;

    @BeforeEach
    void fresh() {
        l = new Launcher(new PrintStream(buf, true, StandardCharsets.UTF_8));
        l.host();
        Systems.MISSILES.clear();
        Combat.HULLMODS.clear();
        go("fight");
    }

    /** Runs the commands; returns what they printed. */
    String go(String cmds) {
        buf.reset();
        for (String c : cmds.split(";")) l.run(c);
        return buf.toString(StandardCharsets.UTF_8);
    }

    static ShipAPI ship(String name) {
        return Systems.find(name);
    }

    static String stats(String name) {
        return Systems.stats(ship(name).getMutableStats()).toString();
    }

    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void highEngBoostsEnergyWeaponsAndSlowsTheShipUntilUnapplied() {
        go("craft A CRUISER 0 0 0; arm A LAS type=ENERGY size=LARGE usesAmmo=true ammo=0 spec.burstSize=3 spec.maxAmmo=10;"
                + "system A jkf_high_eng in=1 active=3 out=2 cooldown=5; use A; run 0.5");
        assertEquals("[]", stats("A"));
        go("run 1");
        assertEquals("[energyWeaponDamageMult +50%, energyWeaponRangeBonus +25%, energyWeaponFluxCostMod -25%, maxSpeed x0.05, maxTurnRate x0.25]", stats("A"));
        assertEquals(3, ship("A").getAllWeapons().get(0).getAmmo());
        String out = go("run 3; sys A");
        assertTrue(stats("A").contains("energyWeaponDamageMult +46.25%"), stats("A"));
        assertTrue(out.contains("status 1: 降低机动性 (debuff)"), out);
        go("run 2");
        assertEquals("[]", stats("A"));
        assertEquals(SystemState.COOLDOWN, Systems.sys("A").state);
    }

    @Test
    void psxkTakesShieldsAndPhaseWithinRangeAndOverloadsTheShieldless() {
        String out = go("craft F CRUISER 0 0 0; craft B CRUISER 1 1700 0; craft C CRUISER 1 0 1700 shield=none; craft D CRUISER 1 -1700 0 phase;"
                + "craft E CRUISER 1 0 -2000 shield=none; system F jkf_psxk in=1 active=2 out=1 cooldown=10; use F; run 0.5; show B; show C; show D; show E");
        assertTrue(out.contains("B: CRUISER side 1 at (1700,0) facing 0 velocity (0,0) hitpoints 3000 CR 0.7 mass 1500\n  stats []\n  shield off"), out);
        assertTrue(out.contains("overloaded 0.5s"), out);
        assertTrue(out.contains("phase cloak OUT"), out);
        assertTrue(out.endsWith("E: CRUISER side 1 at (0,-2000) facing 0 velocity (0,0) hitpoints 3000 CR 0.7 mass 1500\n  stats []\n"), out);
        assertEquals(1, count(out, "overloaded"));
        assertTrue(Systems.LAYERED.get(0) instanceof data.shipsystems.scripts.jkf_psxk.jkf_psxk_effect);
    }

    @Test
    void psxkNeedsAnEnemyInRangeAndItsAiUsesItThen() {
        String out = go("craft F CRUISER 0 0 0; craft E CRUISER 1 0 2000; system F jkf_psxk ai=jkf_psxkAI in=1 active=2 out=1 cooldown=10; run 1; sys F");
        assertTrue(out.contains("IDLE level 0 usable false"), out);
        go("prop E location=0,1790; run 0.2");
        assertEquals(SystemState.IN, Systems.sys("F").state);
    }

    @Test
    void psxkSReachesFartherAndOverloadsLonger() {
        String out = go("craft F CRUISER 0 0 0; craft C CRUISER 1 0 2500 shield=none; system F jkf_psxk_S in=1 active=2 out=1 cooldown=10; use F; run 0.5; show C");
        assertTrue(out.contains("overloaded 2.5s"), out);
        go("fight; craft F CRUISER 0 0 0; craft C CRUISER 1 0 2500 shield=none; system F jkf_psxk in=1 active=2 out=1 cooldown=10; use F; run 0.5");
        assertEquals(SystemState.IDLE, Systems.sys("F").state);
    }

    @Test
    void shildDfArmsTheSystemLasersOnlyWhileActive() {
        go("craft A CRUISER 0 0 0; arm A JKF_PD_Laser_L_SYS_1 ammo=5; arm A OTHER ammo=5; system A jkf_shild_df in=0.5 active=2 out=1 cooldown=5; run 0.2");
        assertEquals(0, ship("A").getAllWeapons().get(0).getAmmo());
        go("use A; run 1");
        assertEquals(1, ship("A").getAllWeapons().get(0).getAmmo());
        go("run 2");
        assertEquals(1, ship("A").getAllWeapons().get(0).getAmmo());
        go("run 1");
        assertEquals(0, ship("A").getAllWeapons().get(0).getAmmo());
        assertEquals(5, ship("A").getAllWeapons().get(1).getAmmo());
    }

    @Test
    void shildDfAiCountsFightersTwiceAndMissilesOnce() {
        go("missile M; craft A CRUISER 0 0 0; craft X FRIGATE 1 2000 0; craft f1 FIGHTER 1 600 0 wing=X;"
                + "system A jkf_shild_df ai=jkf_shild_df_AI in=0.5 active=2 out=1 cooldown=5 ammo=1; run 2");
        assertEquals(SystemState.IDLE, Systems.sys("A").state);
        Systems.spawn(ship("X"), null, "M", new org.lwjgl.util.vector.Vector2f(500, 0), 0, null);
        Systems.spawn(ship("X"), null, "M", new org.lwjgl.util.vector.Vector2f(1500, 0), 0, null);
        go("run 2");
        assertEquals(SystemState.IDLE, Systems.sys("A").state);
        Systems.spawn(ship("X"), null, "M", new org.lwjgl.util.vector.Vector2f(0, 900), 0, null);
        go("run 1.6");
        assertTrue(Systems.sys("A").isActive());
        assertEquals(0, Systems.sys("A").ammo);
    }

    @Test
    void buildSpendsCrAndPlacesAFortNearTheAimPointOnce() {
        String out = go("craft B CRUISER 0 0 0 player mouseTarget=3000,0; system B JKF_build id=jkf_battle_construct in=0.5 active=0 out=0.5 cooldown=1 idle;"
                + "sys B; use B; run 2; sys B");
        assertTrue(out.contains("info \"超出范围\""), out);
        assertTrue(out.contains("new ship JKF_PJ_Gunner_Platform_Standard side 0 at (1150,0)"), out);
        assertTrue(out.contains("usable false info \"已经部署\""), out);
        assertEquals(0.6f, ship("B").getCurrentCR(), 1e-5);
        ShipAPI fort = ship("JKF_PJ_Gunner_Platform_Standard");
        assertTrue(fort.isAlly());
        assertTrue(stats("JKF_PJ_Gunner_Platform_Standard").contains("hullDamageTakenMult x0"));
        go("run 10; prop JKF_PJ_Gunner_Platform_Standard alive=false; run 1");
        assertEquals("[]", stats("JKF_PJ_Gunner_Platform_Standard"));
        out = go("sys B");
        assertTrue(out.contains("info \"冷却中\"") && out.contains("冷却剩余 29 秒"), out);
    }

    @Test
    void buildNeedsCombatReadiness() {
        String out = go("craft B CRUISER 0 0 0 player currentCR=0.05 mouseTarget=300,0; system B JKF_build in=0.5 active=0 out=0.5 cooldown=1 idle; use B; run 2; sys B");
        assertTrue(out.contains("usable false info \"战备不足\""), out);
        assertEquals(1, Combat.engine().ships.size());
    }

    @Test
    void buildAiPlacesItBesideTheShipOnlyForEnoughEnemies() {
        go("craft B CRUISER 0 0 0; craft E1 DESTROYER 1 1500 0; system B JKF_build ai=JKF_build_ai in=0.5 active=0 out=0.5 cooldown=1 idle; run 2");
        assertEquals(2, Combat.engine().ships.size());
        String out = go("craft E2 DESTROYER 1 1500 500; run 2");
        assertTrue(out.contains("at (0,450)") || out.contains("at (0,-450)"), out);
    }

    @Test
    void stationFleetBringsItsReinforcementsOncePerBattle() {
        String out = go("craft S CAPITAL_SHIP 1 0 3000 hullSpec.baseHullId=JKF_TJstationlv3; system S jkf_stationfleet in=0.5 active=1 out=0.5 cooldown=1; use S; run 3");
        assertTrue(out.contains("new ship JKF_SWORD_Special1_st side 1 at (-1500,5500)") || out.contains("new ship JKF_SWORD_Special2_st side 1 at (-1500,5500)"), out);
        assertTrue(out.contains("new ship JKF_EMXL_standard_st side 1 at (0,5500)"), out);
        assertTrue(out.contains("side 1 at (1500,5500)"), out);
        out = go("sys S; use S; run 3; log");
        assertTrue(out.contains("usable false") && out.contains("not usable"), out);
        assertEquals(4, Combat.engine().ships.size());
        out = go("craft T CRUISER 0 0 -3000; system T jkf_stationfleet in=0.5 active=1 out=0.5 cooldown=1; use T; run 3");
        assertTrue(out.contains("new ship dominator_Assault side 0 at (0,-5500)"), out);
    }

    @Test
    void qxyxtsSpeedsReplacementsThenBoostsTheOriginalFighters() {
        String out = go("craft Q CRUISER 0 0 0; craft q1 FIGHTER 0 100 0 wing=Q; craft q2 FIGHTER 0 100 20 wing=Q;"
                + "system Q jkf_qxyxts in=0.5 active=0 out=5 cooldown=5; use Q; run 0.6; show Q");
        assertTrue(out.contains("bay currRate=0.75 fastReplacements=2 extraDeployments=2 extraDeploymentLimit=4 extraDuration=5.0"), out);
        go("craft q3 FIGHTER 0 100 40 wing=Q; run 1");
        assertEquals("[energyWeaponDamageMult +50%, ballisticWeaponDamageMult +50%, missileWeaponDamageMult +50%]", stats("q1"));
        assertEquals("[energyWeaponDamageMult -66.67%, ballisticWeaponDamageMult -66.67%, missileWeaponDamageMult -66.67%]", stats("q3"));
        go("run 5");
        assertEquals("[]", stats("q1"));
        assertTrue(((Combat.Ship) Stand.backing(ship("q1"))).customData.isEmpty());
    }

    @Test
    void remnantCarrierLaunchesItsModuleBoostsFightersAndRebuildsTheModule() {
        go("craft R CAPITAL_SHIP 0 0 0; craft M DESTROYER 0 -150 0 parent=R; craft r1 FIGHTER 0 100 0 wing=R;"
                + "system R JKF_remnantCarrier in=0.5 active=3 out=0.5 cooldown=1 idle; run 0.2; use R; run 1");
        ShipAPI m = ship("M");
        assertEquals(null, m.getStationSlot());
        assertEquals("[NCLis]", Report.names(((Combat.Ship) Stand.backing(m)).listeners).toString());
        assertEquals("[]", stats("r1"));
        go("run 1; use R; run 1");
        assertEquals("[ballisticWeaponDamageMult +50%, energyWeaponDamageMult +50%, missileWeaponDamageMult +50%]", stats("r1"));
        go("run 4; prop M hulk=true; run 39");
        assertEquals("[]", stats("r1"));
        assertEquals(3, Combat.engine().ships.size());
        String out = go("run 2");
        assertTrue(out.contains("side 0 at (-150,0)"), out);
        assertEquals(ShipAPI.HullSize.DESTROYER, Combat.engine().ships.get(3).getHullSize());
    }

    @Test
    void boomerangThrowsBladesThatHitAndComeBack() {
        String out = go("missile JKF_FTJ; craft B CRUISER 0 0 0 facing=90; arm B JKF_FTJ_Cover decorative=true location=-40,0 currAngle=90 slot.id=WS_R;"
                + "arm B JKF_FTJ_Cover decorative=true location=40,0 currAngle=90; craft E DESTROYER 1 0 220;"
                + "system B JKF_boomerang in=0.3 active=0 out=0.3 cooldown=0.5; use B; run 0.6; show B; sys B");
        assertEquals(2, count(out, "new missile JKF_FTJ"));
        assertEquals(2, count(out, "ai JKF_boomerangAI"));
        assertEquals(2, count(out, "sprite alpha 0"));
        assertTrue(out.contains("usable false info \"光剑未收回\""), out);
        out = go("run 3; show B; sys B");
        assertTrue(Combat.engine().missiles.isEmpty());
        assertEquals(2, count(out, "sprite alpha 255"));
        assertTrue(out.contains("IDLE level 0 usable true"), out);
        assertTrue(ship("E").getHitpoints() < 2000);
    }

    @Test
    void boomerangAiUsesItOnAnEnemyInItsLaneOnly() {
        go("craft B CRUISER 0 0 0 facing=90; craft E DESTROYER 1 400 1000; system B JKF_boomerang ai=JKF_boomerangAI in=0.3 active=0 out=0.3 cooldown=2; run 1");
        assertEquals(SystemState.IDLE, Systems.sys("B").state);
        go("prop E location=100,1000; run 0.6");
        assertTrue(Systems.sys("B").state != SystemState.IDLE);
    }

    @Test
    void accumulationReleasesTheAttackOfTheStepReached() {
        String charge = "craft A CRUISER 0 0 0 player; arm A jkf_EMXL_W_SP_LS; system A JKF_Accumulation in=0.2 active=0 out=5 cooldown=3 toggle; use A;";
        String out = go(charge + "run 1.6; sys A; use A; run 3");
        assertTrue(out.contains("status 0: 蓄力中"), out);
        assertEquals(6, count(out, "new projectile jkf_H_SW"));
        assertEquals(SystemState.IDLE, Systems.sys("A").state);
        out = go("fight;" + charge + "run 2.6; use A; run 3");
        assertEquals(8, count(out, "new projectile JKF_PJ_TQW_L"));
        out = go("fight;" + charge + "run 0.8; use A; run 3");
        assertFalse(out.contains("new projectile"), out);
        out = go("fight;" + charge + "run 3.6; use A; run 0.2");
        assertEquals(1, ship("A").getAllWeapons().get(0).getAmmo());
        assertEquals(SystemState.OUT, Systems.sys("A").state);
        assertEquals(1, Systems.LAYERED.size());
    }

    @Test
    void accumulationRunsOutAfterTheFallingSpan() {
        go("craft A CRUISER 0 0 0 player; arm A jkf_EMXL_W_SP_LS; system A JKF_Accumulation in=0.2 active=0 out=5 cooldown=3 toggle; use A; run 5");
        assertEquals(SystemState.ACTIVE, Systems.sys("A").state);
        String out = go("run 0.4");
        assertFalse(out.contains("new projectile"), out);
        assertTrue(Systems.sys("A").state == SystemState.IDLE, Systems.sys("A").state.toString());
    }

    @Test
    void accumulationAiChargesWhenAnEnemyIsInTheWeaponsArc() {
        go("craft A CRUISER 0 0 0; arm A jkf_EMXL_W_SP_LS range=1500; craft E DESTROYER 1 0 1000;"
                + "system A JKF_Accumulation ai=JKF_AccumulationAI in=0.2 active=0 out=5 cooldown=3 toggle; run 1.2");
        assertEquals(SystemState.IDLE, Systems.sys("A").state);
        String out = go("prop E location=1000,0; run 8");
        assertTrue(out.contains("new projectile") || ship("A").getAllWeapons().get(0).getAmmo() == 1, out);
    }

    @Test
    void strikeChargesThenExplodesAndRestoresTheShip() {
        go("craft K CRUISER 0 0 0 facing=90; craft E1 DESTROYER 1 0 1500; craft E2 FRIGATE 1 300 1600; craft F FRIGATE 0 400 1200;"
                + "system K jkf_Strike in=1 active=2 out=0.5 cooldown=3 toggle; use K; run 0.5");
        assertEquals("[maxSpeed x0.1, maxTurnRate x2, turnAcceleration x2, armorDamageTakenMult x0.05, hullDamageTakenMult x0.05, engineDamageTakenMult x0]", stats("K"));
        assertEquals(3000f, ship("K").getMass());
        go("run 1");
        assertEquals(500f, ship("K").getVelocity().length(), 0.01f);
        assertTrue(stats("K").startsWith("[maxSpeed +500, acceleration +500, maxTurnRate x0.2"), stats("K"));
        String out = go("prop K location=0,1200; run 2");
        assertTrue(out.contains("explosion 4500 HIGH_EXPLOSIVE radius 500 at (0,1200) by K"), out);
        assertTrue(out.contains("E1 hitpoints 2000 -> -2500") && out.contains("E2 hitpoints 1000 -> -1250") && out.contains("F hitpoints 1000 -> -1250"), out);
        assertFalse(out.contains("K hitpoints"), out);
        assertEquals(1500f, ship("K").getMass());
        go("run 1");
        assertEquals("[]", stats("K"));
    }

    @Test
    void strikeAiChargesAnEnemyAheadUnlessAnAllyIsInTheWay() {
        go("craft K CRUISER 0 0 0 facing=90; craft E DESTROYER 1 0 1500; craft F FRIGATE 0 0 400;"
                + "system K jkf_Strike ai=jkf_StrikeAI in=1 active=2 out=0.5 cooldown=3 toggle; run 1");
        assertEquals(SystemState.IDLE, Systems.sys("K").state);
        go("prop F location=900,0; run 1");
        assertTrue(Systems.sys("K").isActive());
        go("prop F location=0,400; run 0.5");
        assertTrue(Systems.sys("K").state == SystemState.OUT || Systems.sys("K").state == SystemState.COOLDOWN);
    }

    @Test
    void tpePullsTheTargetAheadAndStopsItAtTheEnd() {
        String out = go("craft T CRUISER 0 0 0 facing=90; craft V DESTROYER 1 0 700 acceleration=40; craft W DESTROYER 1 700 0;"
                + "system T jkf_tpe in=1 active=5 out=1 cooldown=5; use T; run 0.2; run 1");
        assertEquals(SystemState.ACTIVE, Systems.sys("T").state);
        assertEquals(-120f * 1.1f, ship("V").getVelocity().y, 1f);
        assertEquals(0f, ship("W").getVelocity().length());
        go("run 6");
        assertEquals(0f, ship("V").getVelocity().length());
        out = go("prop T facing=180; sys T");
        assertTrue(out.contains("usable false info \"没有目标\""), out);
    }

    @Test
    void tpeAiUsesItWhenSafeAndTurnsItOffUnderStress() {
        go("craft T CRUISER 0 0 0 facing=90; craft V DESTROYER 1 0 700; system T jkf_tpe ai=jkf_tpeAI in=1 active=8 out=1 cooldown=5 toggle; run 1");
        assertTrue(Systems.sys("T").isActive());
        ((Combat.Ship) Stand.backing(ship("T"))).customData.put("jkf_paal", 0.1f);
        go("prop T fluxLevel=0.75; run 0.5");
        assertEquals(SystemState.OUT, Systems.sys("T").state);
    }

    @Test
    void tpeAiHoldsWithoutATargetAhead() {
        go("craft T CRUISER 0 0 0 facing=90; craft V DESTROYER 1 700 0; system T jkf_tpe ai=jkf_tpeAI in=1 active=5 out=1 cooldown=5; run 2");
        assertEquals(SystemState.IDLE, Systems.sys("T").state);
    }

    @Test
    void artilleryPositionAiWeighsFluxAgainstTheTarget() {
        go("craft P CRUISER 0 0 0 fluxLevel=0.7; arm P JKF_PJ_TQW_TQ_L range=1200; craft E DESTROYER 1 1000 0 fluxLevel=0.3;"
                + "system P com.fs.starfarer.api.impl.combat.BaseShipSystemScript ai=JKF_ArtilleryPositionAI in=1 active=5 out=1 cooldown=5; run 1");
        assertEquals(SystemState.IDLE, Systems.sys("P").state);
        go("prop E fluxTracker.venting=true; run 0.5");
        assertTrue(Systems.sys("P").isActive());
        go("fight; craft P CRUISER 0 0 0 fluxLevel=0.5; arm P OTHER range=1200; craft E DESTROYER 1 1000 0;"
                + "system P com.fs.starfarer.api.impl.combat.BaseShipSystemScript ai=JKF_ArtilleryPositionAI in=1 active=5 out=1 cooldown=5; run 1");
        assertEquals(SystemState.IDLE, Systems.sys("P").state);
        go("fight; craft P CRUISER 0 0 0 fluxLevel=0.5; arm P JKF_PJ_TQW_TQ_L range=1200; craft E DESTROYER 1 1000 0;"
                + "system P com.fs.starfarer.api.impl.combat.BaseShipSystemScript ai=JKF_ArtilleryPositionAI in=1 active=5 out=1 cooldown=5; run 1");
        assertTrue(Systems.sys("P").isActive());
    }
}
