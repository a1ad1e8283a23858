/*
 * Wires this mod into the game's lifecycle hooks. On application load it registers three item
 * effects and stops loading with a RuntimeException if LazyLib, MagicLib or LunaLib is not
 * enabled. A new game runs world generation, then after the economy loads it spawns a guardian
 * fleet at a fixed entity. Every game load registers a campaign plugin and adds five bar event
 * creators only when they are absent. Loaded saves can also rerun world generation when a LunaLib
 * setting asks for it.
 */
package data.scripts;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;

import data.scripts.campaign.bar.JKF_JJACK_bar_eventcreator;
import data.scripts.campaign.bar.JKF_JJACK_bar_eventcreator_P01;
import data.scripts.campaign.bar.JKF_JJACK_bar_eventcreator_P02;
import data.scripts.campaign.bar.JKF_JJACK_bar_eventcreator_P03;
import data.scripts.campaign.bar.JKF_nanoforgeEventCreator;
import data.scripts.campaign.customstart.JKF_JTCH_start_EFS;
import data.scripts.campaign.fleet.jkf_BaseLoot_CampaignPlugin;
import data.scripts.campaign.items.JKF_CrystalFactoryItemEffect;
import data.scripts.campaign.items.JKF_PJ_TradeEffect;
import data.scripts.campaign.items.JKF_space_elevEffect;
import data.scripts.util.MagicCampaign;
import data.scripts.weapons.ai.JKF_MiningBeamAI;
import data.scripts.world.jkfworldgen;

import lunalib.lunaSettings.LunaSettings;

public class JKFModPlugin extends BaseModPlugin {
    @Override
    public void onNewGame() {
        new jkfworldgen().generate(Global.getSector());
    }

    /**
     * Only the weapon id "JKF_PJ_MiningBeam" gets a MOD_SPECIFIC pick with a JKF_MiningBeamAI
     * bound to that weapon instance; any other weapon gets null, so this plugin makes no pick for
     * it.
     */
    public PluginPick<AutofireAIPlugin> pickWeaponAutofireAI(WeaponAPI weapon) {
        if (weapon.getId().equals("JKF_PJ_MiningBeam")) {
            return new PluginPick<AutofireAIPlugin>(new JKF_MiningBeamAI(weapon),
                    CampaignPlugin.PickPriority.MOD_SPECIFIC);
        }
        return null;
    }

    @Override
    public void onNewGameAfterEconomyLoad() {
        // If the target entity cannot be found, spawnJTCH returns without creating anything.
        spawnJTCH();
    }

    @Override
    public void onGameLoad(boolean newGame) {
        // Runs on every load, new games included, so the plugin is registered for the current
        // session each time.
        Global.getSector().registerPlugin(new jkf_BaseLoot_CampaignPlugin());
        BarEventManager bars = BarEventManager.getInstance();

        // Each hasEventCreator guard keeps a save that already holds a creator from gaining
        // another copy on every reload; all five creators follow the same pattern.
        if (!bars.hasEventCreator(JKF_JJACK_bar_eventcreator.class))
            bars.addEventCreator(new JKF_JJACK_bar_eventcreator());

        if (!bars.hasEventCreator(JKF_JJACK_bar_eventcreator_P01.class))
            bars.addEventCreator(new JKF_JJACK_bar_eventcreator_P01());

        if (!bars.hasEventCreator(JKF_JJACK_bar_eventcreator_P02.class))
            bars.addEventCreator(new JKF_JJACK_bar_eventcreator_P02());

        if (!bars.hasEventCreator(JKF_JJACK_bar_eventcreator_P03.class))
            bars.addEventCreator(new JKF_JJACK_bar_eventcreator_P03());

        if (!bars.hasEventCreator(JKF_nanoforgeEventCreator.class)) {
            bars.addEventCreator(new JKF_nanoforgeEventCreator());
        }

        // New games already ran world generation in onNewGame, so the forced check only runs for
        // loaded saves.
        if (!newGame)
            jkf_force_spawn();
    }

    private void jkf_force_spawn() {
        try {
            // Any exception from the settings lookup or from generation is caught and ignored, so
            // a failure here does not stop the game load.
            if (LunaSettings.getBoolean("JKF", "forceSpawn")) {
                boolean has_spawned = false;
                // A custom entity whose id starts with "Finex_gate" in any star system counts as
                // proof that generation already ran. The break leaves only the inner loop, but
                // has_spawned stays true.
                for (StarSystemAPI sys : Global.getSector().getStarSystems())
                    for (CustomCampaignEntityAPI ent : sys.getCustomEntities())
                        if (ent.getId().startsWith("Finex_gate")) {
                            has_spawned = true;
                            break;
                        }

                // Generation runs only when no such entity was found, so a save that has one is
                // not generated into a second time.
                if (!has_spawned)
                    new jkfworldgen().generate(Global.getSector());
            }
        } catch (Exception e) {
        }
    }

    private void spawnJTCH() {
        // A JKF_JTCH_start_EFS script already on the sector means this spawn is skipped.
        if (Global.getSector().hasScript(JKF_JTCH_start_EFS.class))
            return;

        // The fleet is anchored to "jkf_planet_Crystal"; without that entity no captain or fleet
        // is created.
        SectorEntityToken target = null;
        if (Global.getSector().getEntityById("jkf_planet_Crystal") != null) {
            target = Global.getSector().getEntityById("jkf_planet_Crystal");
        }
        if (target == null)
            return;

        // Builds an AI-core captain from the "alpha_core" commodity, and createFleet below uses it
        // as the fleet's commander.
        PersonAPI AICoreCaptain = MagicCampaign.createCaptain(true, // is AI
                "alpha_core", // alpha
                "盘古",
                "AI 核心",
                "jkf_kuafu",
                FullName.Gender.ANY,
                "jkf",
                Ranks.SPACE_ADMIRAL,
                Ranks.POST_FLEET_COMMANDER,
                "reckless",
                12,
                12,
                OfficerManagerEvent.SkillPickPreference.ANY,
                null);

        // The fleet is built around the "JKF_JTCH_body_FINAL_SP" flagship variant with a
        // PATROL_SYSTEM assignment on the target entity.
        CampaignFleetAPI fleet = MagicCampaign.createFleet(
                "极客联盟 最终防线",
                "jkf", // faction id
                "taskForce",
                "JKF Fortress Guardian",
                "JKF_JTCH_body_FINAL_SP", // flagShipVariant
                AICoreCaptain, // captain
                null,
                800,
                "jkf",
                2.0f,
                null,
                FleetAssignment.PATROL_SYSTEM, // fleet assignment
                target,
                true,
                true);

        // The fleet is hidden from discovery and exempt from automatic despawn. It also gets the
        // fixed id JKF_JTCH_start_EFS.FLEET_ID, so code that knows that constant can find it.
        fleet.setDiscoverable(false);
        fleet.setNoAutoDespawn(true);
        fleet.addTag("neutrino");
        fleet.setId(JKF_JTCH_start_EFS.FLEET_ID);
    }

    @Override
    public void onApplicationLoad() throws Exception {
        // ITEM_EFFECTS is keyed by item id, and each effect is constructed with that same id.
        ItemEffectsRepo.ITEM_EFFECTS.put(
                "JKF_space_elev",
                new JKF_space_elevEffect("JKF_space_elev"));
        ItemEffectsRepo.ITEM_EFFECTS.put(
                "JKF_CrystalFactoryItem",
                new JKF_CrystalFactoryItemEffect("JKF_CrystalFactoryItem"));
        ItemEffectsRepo.ITEM_EFFECTS.put(
                "JKF_PJ_Trade",
                new JKF_PJ_TradeEffect("JKF_PJ_Trade"));

        // The dependency checks come after the effect registration. The first missing mod throws,
        // which aborts application load with that message.
        boolean hasLazyLib = Global.getSettings().getModManager().isModEnabled("lw_lazylib");

        if (!hasLazyLib) {
            throw new RuntimeException("你没装Lazylib！");
        }

        boolean hasMagicLib = Global.getSettings().getModManager().isModEnabled("MagicLib");

        if (!hasMagicLib) {
            throw new RuntimeException("你没装MagicLib！");
        }

        boolean hasLunalib = Global.getSettings().getModManager().isModEnabled("lunalib");
        if (!hasLunalib)
            throw new RuntimeException("你没装Lunalib！");
    }
}
