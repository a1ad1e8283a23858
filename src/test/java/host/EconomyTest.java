/*
 * Builds a new game in a host Launcher and checks the mod's economy: the generated markets, their
 * AI cores and special items, and the nebula cleared around systems. It also covers the crystal
 * heavy industry's supply, demand, shortage cuts, bonuses and build limits. The item tests cover
 * the space elevator, the crystal factory's monthly points and ship production paid for in
 * credits, and the mining trade item. The rest covers tooltips and the crystal loot taken from
 * beaten jkf fleets. Commands go through run, which fails on any error output. The static helpers
 * read the results from markets, stats and industries.
 */
package host;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTiledTerrain;
import com.fs.starfarer.api.util.Misc;
import data.scripts.campaign.econ.JKF_CrystalHeavyIndustry;
import data.scripts.campaign.fleet.jkf_BaseLoot_FleetEncounterContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** World, crystal heavy industry, items, tooltips, loot, as the launcher runs them. */
class EconomyTest {
    ByteArrayOutputStream buf;
    Launcher l;

    @BeforeEach
    void newgame() {
        // Misc.STORAGE is static; clearing it keeps ships stored by an earlier test out of
        // storage() counts.
        Misc.STORAGE.clear();
        buf = new ByteArrayOutputStream();
        // Every test starts from a fresh launcher that has already run "newgame", so markets and
        // industries exist before the test body runs.
        l = new Launcher(new PrintStream(buf, true));
        run("newgame");
    }

    /**
     * Splits on ';' so one string holds a whole script, and asserts that no "error:" or "unknown
     * command" appears, so a mistyped command fails the test instead of doing nothing.
     */
    String run(String cmds) {
        buf.reset();
        for (String c : cmds.split(";")) l.run(c);
        String out = buf.toString();
        assertFalse(out.contains("error:") || out.contains("unknown command"), out);
        return out;
    }

    /**
     * Looks markets up by their primary entity id through the host Economy.
     */
    static MarketAPI market(String id) {
        return Economy.market(id);
    }

    static String core(String market, String industry) {
        return market(market).getIndustry(industry).getAICoreId();
    }

    /** The flat bonus of one source on a market stat, 0 when absent. */
    static float mod(MarketAPI m, String stat, String source) {
        // getFlatBonus returns null for a source that never touched the stat, so the helper maps
        // that to 0 and removal can be asserted as 0f.
        StatBonus b = m.getStats().getDynamic().getMod(stat);
        return b.getFlatBonus(source) == null ? 0 : b.getFlatBonus(source).value;
    }

    static int supply(Industry i, String c) {
        // Rounds the modified quantity so float sums compare as whole units; Industries.base
        // reaches the BaseIndustry supply and demand lists.
        return Math.round(Industries.base(i).getSupply(c).getQuantity().getModifiedValue());
    }

    static int demand(Industry i, String c) {
        return Math.round(Industries.base(i).getDemand(c).getQuantity().getModifiedValue());
    }

    // ---- world generation ----

    @Test
    void newgameBuildsMarketsCoresAndClearedNebula() {
        // The print command dumps the generated entities, which the contains checks below search.
        String out = run("print");
        assertTrue(out.contains("customcampaignentity Finex_gate") && out.contains("jumppoint jumpPoint_jkf_Akili_1")
                && out.contains("debris_field") && out.contains("comm_relay"), out);
        // Every market's population condition equals its size, the pirate moon of Fibre II too.
        for (MarketAPI m : l.sector().getMarketsCopy()) assertTrue(m.hasCondition("population_" + m.getSize()), m.getId());
        // IMPOTEN: alpha; UNIMPOTEN: alpha with a military base or high command, else gamma; rest gamma.
        assertEquals("alpha_core", core("jkf_planet_Crystal", "jkf_starcastle"));
        // The crystal mining industry gets an alpha core, while the plain mining industry on the
        // same planet gets gamma.
        assertEquals("alpha_core", core("jkf_planet_Crystal", "JKF_Crystal_Mining"));
        assertEquals("alpha_core", core("jkf_planet_hopemoon", "heavybatteries"));
        assertEquals("gamma_core", core("JKF_PJ_L_05", "heavybatteries"));
        assertEquals("gamma_core", core("jkf_planet_Crystal", "mining"));
        assertEquals("alpha_core", core("jkf_planet_alejandro", "orbitalworks"));
        assertEquals("pristine_nanoforge", market("jkf_planet_alejandro").getIndustry("orbitalworks").getSpecialItem().getId());
        assertEquals("cryoarithmetic_engine", market("jkf_planet_hopemoon").getIndustry("highcommand").getSpecialItem().getId());
        // The militarybase on this market gets no core at all, so the helper returns null.
        assertNull(core("jkf_planet_nrxp", "militarybase"));
        // Expects free port on and a tariff of 0.3 from the tariff modifyFlat in addMarketplace.
        assertEquals("true 0.3", Stand.get(market("jkf_gas_nrxp_s"), "freePort") + " " + market("jkf_gas_nrxp_s").getTariff().getModifiedValue(), "addMarketplace's free port and tariff");
        assertTrue(out.contains("cleared near Kyushu"), out);
        // Reaches the tile grid through the hyperspace terrain's plugin; a negative tile value
        // means its nebula has been cleared.
        BaseTiledTerrain t = (BaseTiledTerrain) ((com.fs.starfarer.api.campaign.CampaignTerrainAPI) Misc.getHyperspaceTerrain()).getPlugin();
        int[][] tiles = t.getTiles();
        int open = 0;
        for (int[] col : tiles) for (int v : col) if (v < 0) open++;
        // The bounds 4 * 4 and 4 * 30 allow a total equal to each of the four systems clearing
        // between 4 and 30 tiles.
        assertTrue(open > 4 * 4 && open < 4 * 30, "open tiles " + open);
        assertEquals(-1, tiles[48][31], "the tile under Kyushu is cleared");
        assertEquals(0, tiles[0][0], "far tiles keep their nebula");
    }

    // ---- crystal heavy industry ----

    @Test
    void crystalHeavyIndustryGetsSupplyDemandAndBonusesBySize() {
        String out = run("market jkf_planet_Crystal");
        // The size-based supply before any shortage: heavy machinery 4, ships 6, artifacts 11.
        assertTrue(out.contains("jkf_orbitalworks supply [heavy_machinery 4, ships 6, JKF_crystal_artifact 11]"), out);
        Industry works = market("jkf_planet_Crystal").getIndustry("jkf_orbitalworks");
        assertTrue(works instanceof JKF_CrystalHeavyIndustry);
        assertEquals(7, demand(works, "metals"));
        assertEquals(6, demand(works, "rare_metals"));
        assertEquals(7, demand(works, "JKF_goods_pcrystal"));
        // The bonus source id is "ind_" plus the industry id plus "_1", so the two ids below have
        // separate sources.
        assertEquals(0.5f, mod(market("jkf_planet_Crystal"), Stats.PRODUCTION_QUALITY_MOD, "ind_jkf_orbitalworks_1"));
        assertEquals(0.5f, mod(market("jkf_planet_Crystal"), Stats.COMBAT_FLEET_SIZE_MULT, "ind_jkf_orbitalworks_1"));
        // The same class backs the jkf_heavyindustry id, with smaller bonuses of 0.25 quality and
        // 0.2 fleet size.
        Industry heavy = market("jkf_planet_nrxp2").getIndustry("jkf_heavyindustry");
        assertTrue(heavy instanceof JKF_CrystalHeavyIndustry);
        assertEquals(0.25f, mod(market("jkf_planet_nrxp2"), Stats.PRODUCTION_QUALITY_MOD, "ind_jkf_heavyindustry_1"));
        assertEquals(0.2f, mod(market("jkf_planet_nrxp2"), Stats.COMBAT_FLEET_SIZE_MULT, "ind_jkf_heavyindustry_1"));
        // Size 3: no heavy machinery, two ships.
        assertEquals(0, supply(heavy, "heavy_machinery"));
        assertEquals(2, supply(heavy, "ships"));
    }

    @Test
    void deficitCutsTheThreeOutputsUpToSizeMinusThree() {
        // Metals at 5 against a demand of 7 is a shortage of 2, so each output drops by 2: 4 to 2,
        // 6 to 4, 11 to 9.
        run("avail jkf_planet_Crystal metals 5");
        Industry works = market("jkf_planet_Crystal").getIndustry("jkf_orbitalworks");
        assertEquals(2, supply(works, "heavy_machinery"));
        assertEquals(4, supply(works, "ships"));
        assertEquals(9, supply(works, "JKF_crystal_artifact"));
        // Crystals at 0 against a demand of 7 is a shortage of 7, but the cut stops at 4 (size
        // minus three): 4 to 0, 6 to 2, 11 to 7.
        run("avail jkf_planet_Crystal JKF_goods_pcrystal 0");
        assertEquals(0, supply(works, "heavy_machinery"));
        assertEquals(2, supply(works, "ships"));
        assertEquals(7, supply(works, "JKF_crystal_artifact"));
        // At size 3 the cap is 0: a shortage costs nothing.
        run("avail jkf_planet_nrxp2 metals 0");
        // Ships stay at 2 even with no metals.
        assertEquals(2, supply(market("jkf_planet_nrxp2").getIndustry("jkf_heavyindustry"), "ships"));
    }

    @Test
    void unappliedOrNonFunctionalIndustryDropsItsBonusesAndSupply() {
        MarketAPI m = market("jkf_planet_Crystal");
        BaseIndustry works = Industries.base(m.getIndustry("jkf_orbitalworks"));
        // The flag must be set before apply runs again, or apply would still see a working
        // industry.
        works.setFunctional(false);
        works.unapply();
        works.apply();
        assertEquals(0, supply(works, "ships"));
        // Demand stays at 7 while supply and both bonuses drop to zero.
        assertEquals(7, demand(works, "metals"));
        assertEquals(0f, mod(m, Stats.PRODUCTION_QUALITY_MOD, "ind_jkf_orbitalworks_1"));
        assertEquals(0f, mod(m, Stats.COMBAT_FLEET_SIZE_MULT, "ind_jkf_orbitalworks_1"));
    }

    @Test
    void buildingOffJkfMarketsNeedsGoodRelationsAndNoExtremeClimate() {
        // Independent, no extreme climate: blocked at neutral, built when favorable.
        run("condition jkf_gas_nrxp_s hot");
        // A hot world with a neutral relation is refused.
        assertTrue(run("build jkf_gas_nrxp_s JKF_CrystalHeavyIndustry").contains("not available"));
        run("rel jkf favorable");
        // The same market becomes buildable once the relation is favorable.
        assertTrue(run("build jkf_gas_nrxp_s JKF_CrystalHeavyIndustry").contains("built on"));
        assertTrue(market("jkf_gas_nrxp_s").getIndustry("JKF_CrystalHeavyIndustry") instanceof JKF_CrystalHeavyIndustry);
        // Very cold stays blocked whatever the relation, and the industry is hidden there.
        assertTrue(run("build jkf_planet_nrxp2 JKF_CrystalHeavyIndustry").contains("(hidden)"));
        // Very hot is blocked like very cold. Industries.make builds an instance so
        // isAvailableToBuild can be asked directly.
        run("condition jkf_gas_nrxp_s very_hot");
        assertFalse(Industries.make("jkf_orbitalworks", market("jkf_gas_nrxp_s")).isAvailableToBuild());
        // On jkf's own markets there is no restriction.
        run("rel jkf vengeful; condition jkf_planet_nrxp3 very_cold");
        // A vengeful relation and a very cold world do not stop a build on a jkf market.
        assertTrue(run("build jkf_planet_nrxp3 jkf_heavyindustry").contains("built on"));
    }

    // ---- space elevator ----

    @Test
    void spaceElevatorAddsPatrolsAndAccessUnlessConditionsBlockIt() {
        // The install command puts the item into the named industry on that market.
        run("install jkf_planet_nrxp3 jkf_starfortress JKF_space_elev");
        MarketAPI m = market("jkf_planet_nrxp3");
        assertEquals(1f, mod(m, Stats.PATROL_NUM_HEAVY_MOD, "JKF_space_elev"));
        assertEquals(1f, mod(m, Stats.PATROL_NUM_MEDIUM_MOD, "JKF_space_elev"));
        // The delta guards against float error in the summed accessibility bonus.
        assertEquals(0.15f, m.getAccessibilityMod().getFlatBonus(), 1e-6);
        // Uninstalling takes back both patrol mods and the access bonus.
        run("uninstall jkf_planet_nrxp3 jkf_starfortress");
        assertEquals(0f, mod(m, Stats.PATROL_NUM_HEAVY_MOD, "JKF_space_elev"));
        assertEquals(0f, m.getAccessibilityMod().getFlatBonus());
        run("condition jkf_planet_nrxp3 extreme_tectonic_activity; condition jkf_planet_nrxp3 high_gravity");
        String out = run("install jkf_planet_nrxp3 jkf_starfortress JKF_space_elev");
        // With both conditions present, the output lists two unmet requirements, the item is not
        // installed, and access stays at zero.
        assertTrue(out.contains("unmet [no extreme tectonic activity, 没有高重力]"), out);
        assertNull(m.getIndustry("jkf_starfortress").getSpecialItem());
        assertEquals(0f, m.getAccessibilityMod().getFlatBonus());
    }

    // ---- crystal factory ----

    MemoryAPI memory() {
        // Crystal factory progress and the production option are kept in sector memory, which
        // these tests set and read.
        return Game.sector.getMemoryWithoutUpdate();
    }

    List<FleetMemberAPI> storage() {
        // Ships produced are counted as mothballed ships in the crystal planet's storage.
        return Misc.getStorageCargo(market("jkf_planet_Crystal")).getMothballedShips().getMembersListCopy();
    }

    @Test
    void crystalFactoryBanksPointsAndBuildsJkfHullsForCredits() {
        // Sets up a player-owned market holding the item, with a gathering point, 100,000 credits,
        // level 3 and 88 points, then runs one month end.
        String out = run("install jkf_planet_Crystal jkf_orbitalworks JKF_CrystalFactoryItem; own jkf_planet_Crystal; gather jkf_planet_Crystal;"
                + " credits 100000; memory $jkf_cfie_level 3; memory $jkf_cfie_point 88; monthend");
        // Artifact supply cut by 3.
        assertTrue(out.contains("JKF_crystal_artifact 8"), out);
        // 88 + 2 = 90 points: three destroyers of 30 points, 13,500 credits each.
        assertEquals(3, storage().size());
        // 90 points minus three destroyers at 30 each leaves 0.
        assertEquals(0, memory().getInt("$jkf_cfie_point"));
        // 100,000 minus 3 times 13,500 leaves 59,500 credits.
        assertEquals(100000 - 3 * 13500, (int) Game.sector.getPlayerFleet().getCargo().getCredits().get());
        assertTrue(out.contains("message [智能AI中控]生产报告 [花费 40,500¢ 星币生产了以下舰船：, 3× EMXL-class Destroyer]"), out);
        // The option flag is set while a player-owned market holds the item.
        assertTrue(memory().getBoolean("$jkf_cfie_option"));
        // A month on the clock banks two more points.
        run("days 30");
        // The monthly gain is banked on the day clock, not only by the monthend command.
        assertEquals(2, memory().getInt("$jkf_cfie_point"));
    }

    @Test
    void productionIsSkippedWithoutAGatheringPointOrCreditsAndBankedPointsAreCapped() {
        String out = run("install jkf_planet_Crystal jkf_orbitalworks JKF_CrystalFactoryItem; own jkf_planet_Crystal;"
                + " credits 75000; memory $jkf_cfie_level 3; memory $jkf_cfie_point 88; monthend");
        // Without a gathering point nothing is built and no message is sent; the report shows no
        // storage.
        assertTrue(out.contains("storage of none ships []") && !out.contains("message"), out);
        assertEquals(75000, (int) Game.sector.getPlayerFleet().getCargo().getCredits().get());
        run("gather jkf_planet_Crystal; memory $jkf_cfie_level 5; memory $jkf_cfie_point 79; monthend");
        // One capital costs 75,000: the running total must stay below the credits, so it is skipped.
        assertEquals(0, storage().size());
        assertEquals(75000, (int) Game.sector.getPlayerFleet().getCargo().getCredits().get());
        // 79 plus the orbital works' 2 would be 81, but the bank is capped at 80, the capital
        // cost.
        assertEquals(80, memory().getInt("$jkf_cfie_point"));
        // A level outside frigate..capital only banks points, up to the capital cost.
        run("memory $jkf_cfie_level 1; monthend");
        // Level 1 is outside the frigate-to-capital range, so nothing is built, and the bank stays
        // at the cap of 80.
        assertEquals(80, memory().getInt("$jkf_cfie_point"));
        assertEquals(0, storage().size());
    }

    @Test
    void onlyPlayerOwnedMarketsHoldingTheItemEarnPoints() {
        // The market is not player-owned, so no points key is written and the option stays off.
        run("install jkf_planet_Crystal jkf_orbitalworks JKF_CrystalFactoryItem; monthend");
        assertFalse(memory().contains("$jkf_cfie_point"));
        assertFalse(memory().getBoolean("$jkf_cfie_option"));
        // The heavy industry id earns one point a month, the orbital works two.
        run("rel jkf favorable; build jkf_gas_nrxp_s JKF_CrystalHeavyIndustry; install jkf_gas_nrxp_s JKF_CrystalHeavyIndustry JKF_CrystalFactoryItem;"
                + " own jkf_gas_nrxp_s; own jkf_planet_Crystal; monthend");
        // 1 from the heavy industry market plus 2 from the orbital works is 3.
        assertEquals(3, memory().getInt("$jkf_cfie_point"));
        // Taking the item out stops its market's points.
        run("uninstall jkf_planet_Crystal jkf_orbitalworks; monthend");
        // Only the heavy industry market still earns, so 3 plus 1 is 4.
        assertEquals(4, memory().getInt("$jkf_cfie_point"));
        run("own jkf_gas_nrxp_s false; monthend");
        assertEquals(4, memory().getInt("$jkf_cfie_point"));
        // With no player-owned market holding the item, points stop and the option turns off.
        assertFalse(memory().getBoolean("$jkf_cfie_option"));
    }

    // ---- mining trade item ----

    @Test
    void miningTradeAddsSalvagePatrolsOutputAndAccessAndTakesThemBack() {
        // Installs the mining trade item in the star fortress on a jkf market.
        run("install jkf_planet_alejandro jkf_starfortress JKF_PJ_Trade");
        MarketAPI m = market("jkf_planet_alejandro");
        Industry st = m.getIndustry("jkf_starfortress");
        // Adds salvage value 2, heavy patrols 2, supply of ore 4, ships 2, metals 2 and supplies
        // 4, and access 0.2.
        assertEquals(2f, mod(m, "battle_salvage_value_bonus_fleet", "JKF_PJ_Trade"));
        assertEquals(2f, mod(m, Stats.PATROL_NUM_HEAVY_MOD, "JKF_PJ_Trade"));
        assertEquals(4, supply(st, "ore"));
        assertEquals(2, supply(st, "ships"));
        assertEquals(2, supply(st, "metals"));
        assertEquals(4, supply(st, "supplies"));
        assertEquals(0.2f, m.getAccessibilityMod().getFlatBonus(), 1e-6);
        run("uninstall jkf_planet_alejandro jkf_starfortress");
        assertEquals(0f, mod(m, "battle_salvage_value_bonus_fleet", "JKF_PJ_Trade"));
        // After uninstalling, the salvage bonus, the extra ore and supplies, and the access bonus
        // are all gone.
        assertEquals(0, supply(st, "ore") + supply(st, "supplies"));
        assertEquals(0f, m.getAccessibilityMod().getFlatBonus());
    }

    // ---- item tooltips ----

    @Test
    void tooltipsShowWhereEachItemGoesAndWhatItDoes() {
        // Without a MULTILINE flag the ^ matches only at the start of the text, so only a leading
        // line that starts with '>' is stripped; removing \r makes the check independent of line
        // endings.
        assertEquals("  各级极客联盟轨道站\n  殖民地提高{15%}流通性, 并额外增加一队巡逻队.\n", run("tooltip JKF_space_elev").replaceAll("^>.*\n", "").replace("\r", ""));
        // Braces in the tooltip text mark the highlighted numbers.
        assertTrue(run("tooltip JKF_CrystalFactoryItem").contains("减少{3}单位能晶制品产出，每月累积{1}/{2}点生产进度，当达到{20}/{30}/{50}/{80}点时可以花费等同于基础价格{30%}"));
        assertTrue(run("tooltip JKF_PJ_Trade").contains("各级极客叛军母舰\n  殖民地提高{20%}流通性"));
    }

    // ---- battle loot ----

    @Test
    void beatingAJkfFleetThroughTheCampaignPluginLootsCrystalScaledByHulls() {
        String out = run("battle jkf JKF_SWORD");
        // A cruiser weighs 4: 20 artifacts and sqrt(240)/2 = 7.7 crystals.
        assertTrue(out.contains("JKF_goods_pcrystal=8.0, JKF_crystal_artifact=20.0"), out);
        assertTrue(out.contains("context jkf_BaseLoot_FleetEncounterContext"), out);
        // A jkf_PJ fleet also drops crystal loot.
        assertTrue(run("battle jkf_PJ JKF_HUNTER JKF_onslaught").contains("JKF_goods_pcrystal=10.0, JKF_crystal_artifact=26.0"));
        // A fleet of another faction gets no crystal loot and the plain encounter context, so the
        // loot context is used only for jkf fleets.
        out = run("battle hegemony JKF_SWORD");
        assertTrue(out.contains("loot commodities {}") && out.contains("context FleetEncounterContext"), out);
    }

    /**
     * Builds a fleet member whose hull size is copied from the economy's hull spec, with the given
     * tags, built-in mods and fighter wing flag.
     */
    FleetMemberAPI member(String hull, boolean wing, List<String> tags, List<String> mods) {
        FleetMemberAPI f = Stand.in(FleetMemberAPI.class);
        ShipHullSpecAPI s = Stand.in(ShipHullSpecAPI.class);
        Stand.set(s, "hullSize", Economy.hulls().get(hull).getHullSize());
        Stand.of(s).tags.addAll(tags);
        Stand.set(s, "builtInMods", mods);
        Stand.set(f, "hullSpec", s);
        Stand.set(f, "fighterWing", wing);
        return f;
    }

    @Test
    void onlyLostJkfHullsWithTheirBuiltInModCountAndTheShareScalesIt() {
        jkf_BaseLoot_FleetEncounterContext c = new jkf_BaseLoot_FleetEncounterContext();
        CampaignFleetAPI enemy = Stand.in(CampaignFleetAPI.class);
        // Casualties are added to the list the context keeps for the enemy fleet, so generateLoot
        // reads them without a battle.
        List<FleetEncounterContextPlugin.FleetMemberData> lost = c.getDataFor(enemy).getOwnCasualties();
        List<String> jkf = Arrays.asList("jkf");
        // None of these five count: a fighter wing, a hull without the jkf tag, a hull without the
        // jkf built-in mod, a member still NORMAL, and a null member.
        lost.add(new Economy.Casualty(member("JKF_SWORD", true, jkf, jkf), FleetEncounterContextPlugin.Status.DESTROYED));
        lost.add(new Economy.Casualty(member("JKF_SWORD", false, Arrays.asList("other"), jkf), FleetEncounterContextPlugin.Status.DESTROYED));
        lost.add(new Economy.Casualty(member("JKF_SWORD", false, jkf, Arrays.asList("other")), FleetEncounterContextPlugin.Status.DISABLED));
        lost.add(new Economy.Casualty(member("JKF_SWORD", false, jkf, jkf), FleetEncounterContextPlugin.Status.NORMAL));
        lost.add(new Economy.Casualty(null, FleetEncounterContextPlugin.Status.DESTROYED));
        c.generateLoot(new ArrayList<FleetMemberAPI>(), true);
        // Before setLoser the context has no losing fleet, so generateLoot adds nothing.
        assertTrue(((Campaign.Cargo) Stand.backing(c.getLoot())).commodities.isEmpty(), "no loot before a loser is known");
        c.setLoser(enemy);
        c.generateLoot(new ArrayList<FleetMemberAPI>(), true);
        Map<String, Float> loot = ((Campaign.Cargo) Stand.backing(c.getLoot())).commodities;
        // All five casualties are skipped, so the artifact total is 0.
        assertEquals(0f, loot.get("JKF_crystal_artifact"));
        // A disabled capital whose tag and built-in mod are both jkf_PJ does count.
        lost.add(new Economy.Casualty(member("JKF_onslaught", false, Arrays.asList("jkf_PJ"), Arrays.asList("jkf_PJ")), FleetEncounterContextPlugin.Status.DISABLED));
        c.setPlayerContribFraction(0.8f);
        // The loot map is the same backing map on every call, so it is cleared to keep the earlier
        // zero from adding up.
        loot.clear();
        c.generateLoot(new ArrayList<FleetMemberAPI>(), true);
        // A capital weighs 5, times a share of 0.8: 4.
        assertEquals(20f, loot.get("JKF_crystal_artifact"));
        // The crystal count comes from a separate formula and gives 8 here.
        assertEquals(8f, loot.get("JKF_goods_pcrystal"));
    }
}
