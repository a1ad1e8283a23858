/*
 * Drives the campaign story content through a Launcher that takes text commands, capturing
 * everything it prints in a byte buffer. Each test then checks chain stages, cargo, memory flags
 * and mission objects after a scripted run of commands. Before every test the BarEventManager is
 * reset and a new Launcher is built. Most tests start with newgame, which adds a single theme_misc
 * system named Farway. The run helper clears the buffer, runs commands in order and fails on any
 * "error:" output, so each step must succeed before the assertions count. The picks helper chains
 * dialog choices through run, and mission() reads the newest bounty.
 */
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import data.scripts.campaign.bar.JKF_JJACK_Search;
import data.scripts.campaign.bar.JKF_JJACK_Search.JKF_JJACK_Step;
import data.scripts.campaign.intel.JKF_BaseBountyMission;
import data.scripts.campaign.intel.JKF_BaseTalkMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import data.scripts.campaign.intel.JKF_missionUtil.OptionData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class StoryTest {
    /**
     * Holds the Launcher's printed output. run clears it before each batch, so the returned text
     * covers only that batch.
     */
    ByteArrayOutputStream bytes;
    /**
     * Rebuilt for each test over a PrintStream on bytes, so all of its output lands in the buffer.
     */
    Launcher l;

    @BeforeEach
    void host() {
        // Reset before the Launcher is built, so the bar event counts asserted below start from a
        // reset manager.
        BarEventManager.reset();
        bytes = new ByteArrayOutputStream();
        l = new Launcher(new PrintStream(bytes));
    }

    Story story() {
        // Returns the first entry in Launcher.AREAS that is a Story. If no entry is a Story, it
        // throws AssertionError, which fails the calling test.
        for (Launcher.Area a : Launcher.AREAS) if (a instanceof Story) return (Story) a;
        throw new AssertionError();
    }

    String run(String... cmds) {
        // Clearing first means both the returned text and the error check cover only these
        // commands.
        bytes.reset();
        for (String c : cmds) l.run(c);
        String out = bytes.toString();
        // Any "error:" in the output fails the test and uses the full output as the message, so a
        // mistyped or rejected command cannot pass unnoticed.
        assertFalse(out.contains("error:"), out);
        return out;
    }

    void picks(int... n) {
        // Each number becomes its own "pick n" command, run in order. For example, picks(1, 2)
        // runs "pick 1" and then "pick 2", and each goes through run's error check.
        for (int i : n) run("pick " + i);
    }

    void newgame() {
        // Farway with theme_misc is the system the bounty and talk tests expect their fleets and
        // stations to land in.
        run("newgame", "system Farway theme_misc");
    }

    Campaign.Cargo cargo() {
        return Story.cargo();
    }

    MemoryAPI memory() {
        return Global.getSector().getMemoryWithoutUpdate();
    }

    JKF_BaseBountyMission mission() {
        List<JKF_BaseBountyMission> all = JKF_BaseBountyMission.getAll();
        // Takes the last element of getAll(). With no bounty missions the list is empty and
        // get(-1) throws IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    @Test
    void jjackChainPlaysThrough() {
        newgame();
        // At the chain's first stage the Crystal bar holds two events. The nine first choices that
        // follow walk the opening talk to Step2 and add one officer to the player fleet.
        assertTrue(run("bar jkf_planet_Crystal").contains("2 event(s)"));
        picks(1, 1, 1, 1, 1, 1, 1, 1, 1);
        assertEquals(JKF_JJACK_Step.JKF_JJACK_Step2, JKF_JJACK_Search.getStage());
        assertEquals(1, ((Campaign.FleetData) Stand.backing(Story.player().getFleetData())).officers.size());
        assertTrue(run("bar jkf_planet_Crystal").contains("1 event(s)"), "P01 waits for the 40-day flag");
        // Forty days pass before the bar is reopened, so the next conversation is offered.
        run("days 40", "bar jkf_planet_Crystal");
        picks(1, 1, 1, 1, 1, 1, 1);
        assertEquals(JKF_JJACK_Step.JKF_JJACK_Step4, JKF_JJACK_Search.getStage());
        // The bounty started at Step4 must sit in Farway, the only system the game was given.
        assertEquals("Farway", Story.where(mission().getFleet()));
        // The stage is read after one day has passed following the beaten mission, not straight
        // after the beat.
        run("beat mission", "days 1");
        assertEquals(JKF_JJACK_Step.JKF_JJACK_Step5, JKF_JJACK_Search.getStage());
        assertTrue(run("bar jkf_planet_Crystal").contains("1 event(s)"), "P02 waits for its flag");
        run("days 40", "bar jkf_planet_Crystal");
        picks(1, 1, 1, 1, 1, 1, 1);
        assertEquals(JKF_JJACK_Step.JKF_JJACK_Step6, JKF_JJACK_Search.getStage());
        // The Step6 bounty is identified by its flagship variant and faction joined with a space.
        assertEquals("JKF_onslaught_SP1_st jkf", Stand.get(mission().getFleet(), "flagshipVariant") + " " + Stand.get(mission().getFleet(), "faction"));
        // Fifty days after the Step6 win, the bar visit already shows the chain at Step7.
        run("beat mission", "days 50", "bar jkf_planet_Crystal");
        assertEquals(JKF_JJACK_Step.JKF_JJACK_Step7, JKF_JJACK_Search.getStage());
        picks(1, 1, 1, 1, 1, 1);
        assertEquals(JKF_JJACK_Step.JKF_JJACK_Step8, JKF_JJACK_Search.getStage());
        // The Step8 bounty is a remnant fleet. Beating it ends the chain at Step9 and leaves
        // getAll() empty.
        assertEquals("remnant", Stand.get(mission().getFleet(), "faction"));
        run("beat mission", "days 1");
        assertEquals(JKF_JJACK_Step.JKF_JJACK_Step9, JKF_JJACK_Search.getStage());
        assertTrue(JKF_BaseBountyMission.getAll().isEmpty());
    }

    @Test
    void refusingEndsTheChainAndEventsKeepToJkfMarketsAndTheirStage() {
        newgame();
        assertTrue(run("bar jkf_gas_nrxp_s").contains("1 event(s)"), "independent market: only the trader");
        run("bar jkf_planet_Crystal");
        // Choosing 2 at the second prompt declines and moves the stage straight to Step3, with no
        // bounty steps in between.
        picks(1, 2);
        assertEquals(JKF_JJACK_Step.JKF_JJACK_Step3, JKF_JJACK_Search.getStage());
        assertTrue(run("bar jkf_planet_Crystal").contains("1 event(s)"));
        // setStage rewinds to Step2 to reach P01 directly. Declining there with 1, 2, 2 also ends
        // at Step3 and starts no bounty.
        JKF_JJACK_Search.setStage(JKF_JJACK_Step.JKF_JJACK_Step2);
        run("bar jkf_planet_Crystal");
        picks(1, 2, 2);
        assertEquals(JKF_JJACK_Step.JKF_JJACK_Step3, JKF_JJACK_Search.getStage(), "P01 declined");
        assertTrue(JKF_BaseBountyMission.getAll().isEmpty());
        // At Step7 Crystal again shows two events, while the independent gas market keeps its
        // single one. Stage changes therefore add chain events only at the JKF market.
        JKF_JJACK_Search.setStage(JKF_JJACK_Step.JKF_JJACK_Step7);
        assertTrue(run("bar jkf_planet_Crystal").contains("2 event(s)"));
        assertTrue(run("bar jkf_gas_nrxp_s").contains("1 event(s)"));
    }

    @Test
    void nanoforgeTradeNeedsEverything() {
        newgame();
        // All goods are in the hold, but credits are one short of 500000. The third pick therefore
        // shows the trade option as disabled.
        run("give special corrupted_nanoforge 3", "give alpha_core 1", "credits 499999", "bar jkf_gas_nrxp_s");
        picks(1, 1);
        assertTrue(run("pick 1").contains("disabled"));
        // With exactly 500000 the same picks complete the trade. All three corrupted nanoforges,
        // the alpha core and every credit are spent for one pristine nanoforge.
        run("credits 500000", "bar jkf_gas_nrxp_s");
        picks(1, 1, 1);
        assertEquals(1f, cargo().getSpecial("pristine_nanoforge"));
        assertEquals(0f, cargo().getSpecial("corrupted_nanoforge"));
        assertEquals(0f, cargo().getCommodityQuantity("alpha_core"));
        assertEquals(0f, cargo().credits.get());
        assertTrue(run("bar jkf_gas_nrxp_s").contains("0 event(s)"), "accepted: the creator waits out its timeout");
    }

    @Test
    void bountyMissionPicksAnEligibleSpotAndEndsOnSuccess() {
        // Of three systems themed core, hidden and misc, all five bounties land in Farway, so only
        // the misc system qualified as a spot.
        run("newgame", "system Core theme_core", "system Hidden theme_hidden", "system Farway theme_misc");
        for (int i = 0; i < 5; i++) run("mission bounty");
        for (JKF_BaseBountyMission m : JKF_BaseBountyMission.getAll()) assertEquals("Farway", Story.where(m.getFleet()));
        Campaign.Sector s = Stand.backing(Game.sector);
        JKF_BaseBountyMission m = mission();
        // "beat mission 1" is run twice. After the first, the mission stays open but its loot is
        // already in cargo. After the second, it is ended and gone from both the sector's intel
        // and its scripts.
        run("beat mission 1", "days 1");
        assertFalse(m.isSuccess(), "flagship gone but 3/4 of the points left");
        assertEquals(1f, cargo().getSpecial("pristine_nanoforge"), "the beaten fleet yields its loot");
        run("beat mission 1", "days 1");
        assertTrue(m.isEnded());
        assertFalse(s.intel.contains(m));
        assertFalse(s.scripts.contains(m));
    }

    @Test
    void bountyNeedsTheFlagshipGoneAndFindsNoSpotWithoutEligibleSystems() {
        run("newgame", "system Farway theme_misc");
        run("mission bounty");
        JKF_BaseBountyMission m = mission();
        CampaignFleetAPI f = m.getFleet();
        List<FleetMemberAPI> ships = f.getFleetData().getMembersListCopy();
        Campaign.FleetData data = Stand.backing(f.getFleetData());
        // Removing ships 2 and 3 takes half the fleet while the flagship stays. Each listener on
        // the fleet is then told directly that a battle with the player happened, which is what
        // triggers the success check here.
        data.removeFleetMember(ships.get(2));
        data.removeFleetMember(ships.get(3));
        for (Object x : ((Fleets.Fleet) Stand.backing(f)).listeners)
            ((com.fs.starfarer.api.campaign.listeners.FleetEventListener) x).reportBattleOccurred(f, Story.player(), null);
        assertFalse(m.isSuccess(), "half the points but the flagship stays");
        // A second newgame with no system added leaves no eligible spot, so the new bounty fleet
        // reports "nowhere".
        run("newgame", "mission bounty");
        assertEquals("nowhere", Story.where(mission().getFleet()));
    }

    @Test
    void talkMissionPlacesItsStationAndEndsCleanly() {
        newgame();
        run("mission talk JKF_VINA");
        JKF_BaseTalkMission m = JKF_BaseTalkMission.getAll().get(0);
        SectorEntityToken station = m.getLocation();
        // The talk mission spawns a station_hightech3 custom entity in Farway and flags it
        // $missionImportant.
        assertEquals("Farway", Story.where(station));
        assertEquals("station_hightech3", Stand.get(station, "customEntityType"));
        assertTrue(station.getMemoryWithoutUpdate().getBoolean("$missionImportant"));
        // A new station has no market: the character is linked once one appears.
        MemoryAPI vina = JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JKF_VINA).getMemoryWithoutUpdate();
        assertFalse(vina.getBoolean("$missionImportant"));
        // Giving the station Crystal's market and letting a day pass is what turns the character's
        // $missionImportant flag on.
        station.setMarket(Game.sector.getEntityById("jkf_planet_Crystal").getMarket());
        run("days 1");
        assertTrue(vina.getBoolean("$missionImportant"));
        // Success plus one day ends the mission, clears both flags and leaves the sector's intel
        // list empty.
        run("mission success", "days 1");
        assertTrue(m.isEnded());
        assertFalse(station.getMemoryWithoutUpdate().getBoolean("$missionImportant"));
        assertFalse(vina.getBoolean("$missionImportant"));
        assertTrue(((Campaign.Sector) Stand.backing(Game.sector)).intel.isEmpty());
    }

    @Test
    void missionUtilOptionsAndPayouts() {
        newgame();
        Dialog d = story().open(null);
        // 500 credits is one short of the 501 option and the hold has no alpha core. All three
        // options, including the story point one, come out disabled, while the story point option
        // still reports its cost of 1.
        cargo().credits.set(500);
        JKF_missionUtil.addStandardCreditOption(d.api, "pay", "pay", 501, false);
        JKF_missionUtil.addStandardCommodityOption(d.api, "goods", "goods", Collections.singletonMap("alpha_core", 1f), false);
        JKF_missionUtil.addStandardStoryPointOption(d.api, "sp", "sp", 1, 0.5f);
        assertFalse(d.option("pay").enabled);
        assertFalse(d.option("goods").enabled);
        assertFalse(d.option("sp").enabled);
        assertEquals(1, d.option("sp").storyPoints);
        // Taking 800 from 500 stops at 0 instead of going negative.
        JKF_missionUtil.addCredits(d.api, -800);
        assertEquals(0f, cargo().credits.get(), "an overspend leaves 0");
        JKF_missionUtil.addCommodity(d.api, Collections.singletonMap("alpha_core", 2f), true);
        // With true as the last argument, the added amount is also written to the player fleet's
        // memory as $alpha_core.
        assertEquals(2f, memory(Story.player()).getFloat("$alpha_core"));
        JKF_missionUtil.addStoryPoint(d.api, 3, 0);
        // Adding 3 and then -2 leaves 1 story point.
        JKF_missionUtil.addStoryPoint(d.api, -2, 0.5f);
        assertEquals(1, Global.getSector().getPlayerStats().getStoryPoints());
        // Asking twice for the same Character returns the same person object.
        assertSame(JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JKF_VI_AI),
                JKF_missionUtil.getCharacterPerson(JKF_missionUtil.Character.JKF_VI_AI));
        assertFalse(JKF_missionUtil.getTurningPoint(JKF_missionUtil.TurningPoint.JKF_POINT_1));
        JKF_missionUtil.setTurningPoint(JKF_missionUtil.TurningPoint.JKF_POINT_1);
        assertTrue(JKF_missionUtil.getTurningPoint(JKF_missionUtil.TurningPoint.JKF_POINT_1));
        assertTrue(JKF_missionUtil.isLocationValid(JKF_missionUtil.ImportantLocation.JKF_LOCATION2, true));
        // createString and fromString round-trip the triple 4, 2, 7. A string not in that form
        // parses to 0, 0, 0.
        assertEquals(new OptionData(4, 2, 7), OptionData.fromString(OptionData.createString(4, 2, 7)));
        assertTrue(OptionData.fromString("other").is(0, 0, 0));
    }

    MemoryAPI memory(SectorEntityToken e) {
        return e.getMemoryWithoutUpdate();
    }

    @Test
    void ruleCommandsFindTheMissionAndHandTheDialogToItsTalk() {
        newgame();
        // Both mission kinds exist and a mission dialog is open, so the rule commands can resolve
        // $entity.id and $option from it.
        run("credits 15000", "mission bounty", "mission talk JKF_VINA", "open mission");
        // Mode 3 with the dialog's $entity.id matches, and so does mode 1 with the talk
        // character's id. Mode 2 with the talk station's id does not, and a missing or unknown
        // argument gives false.
        assertTrue(run("rule JKF_missionTrigger 3 $entity.id").contains("-> true"));
        assertTrue(run("rule JKF_missionTrigger 1 jkf_mission_character_jkf_vina").contains("-> true"));
        assertTrue(run("rule JKF_missionTrigger 2 " + JKF_BaseTalkMission.getAll().get(0).getLocation().getId()).contains("-> false"),
                "a mission with a character is no object");
        assertTrue(run("rule JKF_missionTrigger 3").contains("-> false"));
        assertTrue(run("rule JKF_missionTrigger 9 nothing").contains("-> false"));
        assertTrue(run("rule JKF_missionDialog 3 nobody").contains("-> false"));
        // JKF_missionDialog hands the dialog to the mission's talk, whose story point option is
        // disabled. After the first pick, mode 9 matches $option, and running that option leaves
        // 5000 of the 15000 credits.
        String out = run("rule JKF_missionDialog 3 $entity.id");
        assertTrue(out.contains("Spend a story point (disabled)"), out);
        run("pick 1");
        assertTrue(run("rule JKF_missionTrigger 9 $option").contains("-> true"));
        run("rule JKF_missionDialog 9 $option");
        assertEquals(5000f, cargo().credits.get());
    }

    @Test
    void customStartGivesShipsRelationsAVariantOfItsOwnAndTheTracker() {
        // The custom start puts the JTCH body first, on a REFIT variant of its own rather than the
        // standard one, and the lock second, on its standard variant. It also prints fixed
        // relations, reports no guardian fleet and adds the tracker script.
        String out = run("start");
        List<FleetMemberAPI> ships = Story.player().getFleetData().getMembersListCopy();
        assertEquals("JKF_JTCH_body_0", ships.get(0).getHullId());
        assertEquals("JKF_lock", ships.get(1).getHullId());
        assertNotEquals("JKF_JTCH_body_0_standard", Stand.get(ships.get(0).getVariant(), "hullVariantId"));
        assertEquals(com.fs.starfarer.api.loading.VariantSource.REFIT, Stand.get(ships.get(0).getVariant(), "source"));
        assertEquals("JKF_lock_standard", Stand.get(ships.get(1).getVariant(), "hullVariantId"));
        assertTrue(out.contains("relations {jkf=SUSPICIOUS, luddic_path=VENGEFUL}"), out);
        assertTrue(out.contains("guardian fleet absent"));
        assertTrue(Game.sector.hasScript(data.scripts.campaign.customstart.JKF_JTCH_start_EFS.class));
        assertEquals("player", exerelin.campaign.PlayerFactionStore.getPlayerFactionIdNGC());
    }

    @Test
    void trackerUpgradesChargesDowngradesAndFixes() {
        // One day after start 1 no upgrade or fix flag is raised. After the gives and another day,
        // upgrade level 4 and fix both become available.
        run("start 1", "days 1");
        assertFalse(memory().getBoolean("$JKF_JTCH_start_canupgrade_1"));
        assertFalse(memory().getBoolean("$JKF_JTCH_start_canfix"));
        run("credits 2300000", "give story 10", "give gamma_core 1", "give beta_core 1", "give alpha_core 1",
                "give JKF_crystal_artifact 1200", "days 1");
        assertTrue(memory().getBoolean("$JKF_JTCH_start_canupgrade_4"));
        assertTrue(memory().getBoolean("$JKF_JTCH_start_canfix"));
        // Setting upgrade_1 to 4, upgrade_3 to 1 and needupdate makes the next day rebuild the
        // JTCH. The result is body 4 with both side modules at step 1, and credits go from 2300000
        // to 100000, with all story points and artifacts spent.
        run("memory $JKF_JTCH_start_upgrade_1 4", "memory $JKF_JTCH_start_upgrade_3 1", "memory $JKF_JTCH_start_needupdate true", "days 1");
        FleetMemberAPI jtch = Story.player().getFleetData().getMembersListCopy().get(0);
        assertEquals("JKF_JTCH_body_4", jtch.getHullId());
        Fleets.Variant v = Stand.backing(jtch.getVariant());
        assertEquals("JKF_JTCH_lfm_1", v.modules.get("JKF_JTCH_LFM").getHullSpec().getHullId());
        assertEquals("JKF_JTCH_rfm_1", v.modules.get("JKF_JTCH_RFM").getHullSpec().getHullId());
        assertEquals(100000f, cargo().credits.get());
        assertEquals(0, Global.getSector().getPlayerStats().getStoryPoints());
        assertEquals(0f, cargo().getCommodityQuantity("JKF_crystal_artifact"));
        // A weapon is fitted in the body slot, upgrade_1 is lowered to 2 and fix is raised. The
        // next day the weapon goes back to cargo, the slot is emptied, permanent mods are removed
        // and the last 100000 credits are spent.
        run("fit 1 JKF_JTCH_body_w_lm1 gun_a", "memory $JKF_JTCH_start_upgrade_1 2", "memory $JKF_JTCH_start_fix true",
                "memory $JKF_JTCH_start_needupdate true", "days 1");
        assertEquals("JKF_JTCH_body_3", jtch.getHullId(), "a downgrade from step 4 goes back to step 3");
        assertEquals(Integer.valueOf(1), cargo().weapons.get("gun_a"));
        assertNull(v.getWeaponId("JKF_JTCH_body_w_lm1"));
        assertTrue(v.permaMods.isEmpty(), "the fix took the d-mod");
        assertEquals(0f, cargo().credits.get());
        assertFalse(memory().getBoolean("$JKF_JTCH_start_fix"));
    }
}
