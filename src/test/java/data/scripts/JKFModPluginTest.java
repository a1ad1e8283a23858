/*
 * Runs the mod plugin inside a host Launcher that takes text commands, then checks the printed
 * output and the global sector state. Each test gets a fresh launcher and empty static registries
 * from setUp. The run helper feeds command lines and returns only what they printed. The systems
 * and fleets helpers read the results back from Global.getSector() after the commands have run.
 */
package data.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import data.scripts.campaign.customstart.JKF_JTCH_start_EFS;
import host.Campaign;
import host.Launcher;
import host.Stand;
import lunalib.lunaSettings.LunaSettings;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JKFModPluginTest {
    /**
     * Collects everything the launcher prints; run resets it first, so each call returns only the
     * output of its own commands.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Launcher launcher;

    @BeforeEach
    void setUp() throws Exception {
        // ItemEffectsRepo.ITEM_EFFECTS and LunaSettings.OVERRIDES are static, so clearing them
        // stops one test's registrations or settings from reaching the next; they are cleared
        // before the launcher is built.
        ItemEffectsRepo.ITEM_EFFECTS.clear();
        LunaSettings.OVERRIDES.clear();
        // The stream encodes as UTF-8 and run decodes the same way, so the Chinese exception texts
        // come back intact for the contains checks.
        launcher = new Launcher(new PrintStream(bytes, true, "UTF-8"));
    }

    private String run(String... lines) throws Exception {
        bytes.reset();
        for (String line : lines) launcher.run(line);
        return bytes.toString("UTF-8");
    }

    private List<String> systems() {
        List<String> names = new ArrayList<String>();
        for (StarSystemAPI s : Global.getSector().getStarSystems()) names.add(s.getName());
        return names;
    }

    /**
     * For each required library, the expected error names that library, and no star system is
     * generated.
     */
    @Test
    void applicationLoadRegistersItemEffectsThenRefusesWithoutEachRequiredMod() throws Exception {
        run("newgame");
        // The key order is the registration order the plugin uses, so a reordering fails here as
        // well as a missing effect.
        assertEquals("[JKF_space_elev, JKF_CrystalFactoryItem, JKF_PJ_Trade]", ItemEffectsRepo.ITEM_EFFECTS.keySet().toString());
        String[][] cases = {{"lw_lazylib", "Lazylib"}, {"MagicLib", "MagicLib"}, {"lunalib", "Lunalib"}};
        for (String[] c : cases) {
            // Calling setUp by hand gives each case a fresh launcher and cleared registries,
            // because @BeforeEach runs only once per test method.
            setUp();
            String out = run("without " + c[0], "newgame");
            assertTrue(out.contains("RuntimeException: 你没装" + c[1] + "！"), out);
            // Three effects are still registered even though loading failed, so the item effects
            // are registered before the library check throws.
            assertEquals(3, ItemEffectsRepo.ITEM_EFFECTS.size());
            assertTrue(systems().isEmpty());
        }
    }

    @Test
    void newGameBuildsTheWorldAndTheGuardianFleet() throws Exception {
        run("newgame");
        // The four names, in order, match the four generate calls in jkfworldgen.generate.
        assertEquals("[Kyushu, Finex, NRX II, Liberty]", systems().toString());
        List<CampaignFleetAPI> fleets = fleets();
        assertEquals(1, fleets.size());
        CampaignFleetAPI fleet = fleets.get(0);
        assertEquals("jkf_ftchzzfxjd", fleet.getId());
        assertEquals("JKF_JTCH_body_FINAL_SP", Stand.get(fleet, "flagshipVariant"));
        assertEquals("alpha_core", Stand.get(Stand.get(fleet, "commander"), "aICoreId"));
        // assertSame, not assertEquals: the guardian's assignment target must be the crystal
        // planet entity itself.
        assertSame(Global.getSector().getEntityById("jkf_planet_Crystal"), Stand.get(fleet, "assignmentTarget"));
        assertEquals(false, Stand.get(fleet, "discoverable"));
    }

    @Test
    void noGuardianWithoutTheCrystalPlanetOrUnderTheJtchStart() throws Exception {
        run("newgame");
        // The custom-start script is put straight into the sector's scripts before the hook runs a
        // second time.
        launcher.sector().scripts.add(new JKF_JTCH_start_EFS(null));
        launcher.plugin().onNewGameAfterEconomyLoad();
        assertEquals(0, fleets().size()); // the tracker despawned the guardian; none is spawned again
        // A blank sector has no crystal planet, so the hook must not spawn a guardian there
        // either.
        run("blank");
        launcher.plugin().onNewGameAfterEconomyLoad();
        assertEquals(0, fleets().size());
    }

    /**
     * Gathers fleets from every star system's backing host location, since the fleet lists are
     * read through Campaign.Location.
     */
    private List<CampaignFleetAPI> fleets() {
        List<CampaignFleetAPI> fleets = new ArrayList<CampaignFleetAPI>();
        for (StarSystemAPI s : Global.getSector().getStarSystems())
            fleets.addAll(((Campaign.Location) Stand.backing(s)).getFleets());
        return fleets;
    }

    @Test
    void everyLoadRegistersLootPluginAndBarCreatorsOnce() throws Exception {
        // Loading twice after a new game checks that registration does not pile up: one campaign
        // plugin and five bar event creators.
        run("newgame", "load", "load");
        assertEquals(1, launcher.sector().plugins.size());
        assertEquals(5, BarEventManager.getInstance().getCreators().size());
    }

    @Test
    void forceSpawnGeneratesIntoASaveWithoutTheModOnlyWhenOnAndOnlyOnce() throws Exception {
        // With the setting at its default, loading a save without the mod's world generates
        // nothing.
        run("blank", "load");
        assertTrue(systems().isEmpty());
        // After forceSpawn is switched on, two loads give four systems rather than eight, so
        // generation happens only once.
        run("luna JKF forceSpawn true", "load", "load");
        assertEquals(4, systems().size());
    }

    @Test
    void miningBeamGetsItsAutofireAi() throws Exception {
        // The autofire command prints the AI chosen for a weapon id; only the mining beam gets the
        // mod's AI, and another weapon falls back to the default.
        String out = run("autofire JKF_PJ_MiningBeam", "autofire heavymauler");
        assertTrue(out.contains("JKF_PJ_MiningBeam: JKF_MiningBeamAI at MOD_SPECIFIC"), out);
        assertTrue(out.contains("heavymauler: default AI"), out);
    }
}
