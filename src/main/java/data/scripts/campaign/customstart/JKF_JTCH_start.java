/*
 * A custom new-game start that sets freeStart and the player faction id, builds the starting fleet
 * from JKF_JTCH_start_EFS.START_SHIPS, and queues a script to run once the sector exists. That
 * script sets two faction relationships, adds d-mods, fills every member's CR to its maximum, and
 * gives the first member whose hull id is in JKF_JTCH_start_EFS.JTCH_ID a cloned refit variant. It
 * then registers a JKF_JTCH_start_EFS sector script with that member's id. Finally it prints the
 * start text and fires the next setup step.
 */
package data.scripts.campaign.customstart;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.CharacterCreationData;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireBest;
import com.fs.starfarer.api.impl.campaign.rulecmd.newgame.NGCAddStartingShipsByFleetType;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;

import exerelin.campaign.ExerelinSetupData;
import exerelin.campaign.PlayerFactionStore;
import exerelin.campaign.customstart.CustomStart;
import exerelin.utilities.NexUtilsFleet;

import java.util.Map;

@Deprecated
public class JKF_JTCH_start extends CustomStart {

    @Override
    public void execute(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        ExerelinSetupData.getInstance().freeStart = true;
        PlayerFactionStore.setPlayerFactionIdNGC("player");
        // Reads the character creation data from the "local" memory; the cast assumes
        // "$characterData" holds a CharacterCreationData.
        CharacterCreationData data = (CharacterCreationData)memoryMap.get("local").get("$characterData");
        NGCAddStartingShipsByFleetType.generateFleetFromVariantIds(dialog, data, null, JKF_JTCH_start_EFS.START_SHIPS);
        // The body runs later, once the sector and player fleet it reads are available.
        data.addScript(new Script() {
			@Override
			public void run() {
                Global.getSector().getPlayerFaction().setRelationship("jkf", RepLevel.SUSPICIOUS);
                Global.getSector().getPlayerFaction().setRelationship("luddic_path", RepLevel.VENGEFUL);
                CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
                // The number of d-mods follows the d-mod level chosen during setup.
                NexUtilsFleet.addDMods(playerFleet, ExerelinSetupData.getInstance().dModLevel);
                // Makes sure the fleet has a flagship after the d-mods are added.
                playerFleet.getFleetData().ensureHasFlagship();

                // Stays null if no member's hull matches, and in that case null is passed to
                // JKF_JTCH_start_EFS.
                String jid = null;
                for (FleetMemberAPI member : playerFleet.getFleetData().getMembersListCopy()) {
                    float max = member.getRepairTracker().getMaxCR();
                    member.getRepairTracker().setCR(max);

                    // The jid == null test picks only the first matching member; later matches
                    // keep their variants.
                    if (JKF_JTCH_start_EFS.JTCH_ID.contains(member.getHullId()) && jid == null) {
                        jid = member.getId();
                        // give the ship and each of its modules its own refit variant
                        ShipVariantAPI variant = member.getVariant();
                        // Clones the variant first, so the refit source and new hull variant id do
                        // not change the variant object the member held before.
                        ShipVariantAPI newVariant = variant.clone();
                        newVariant.setSource(VariantSource.REFIT);
                        newVariant.setHullVariantId(Misc.genUID());
                        for (Map.Entry<String, String> entry : newVariant.getStationModules().entrySet()) {
                            ShipVariantAPI moduleVariant = newVariant.getModuleVariant(entry.getKey()).clone();
                            moduleVariant.setSource(VariantSource.REFIT);
                            moduleVariant.setHullVariantId(Misc.genUID());
                            newVariant.setModuleVariant(entry.getKey(), moduleVariant);
                        }
                        member.setVariant(newVariant, false, false);
                    }
                }
                
                // Marks the fleet data for syncing and then syncs it, so the new variant and CR
                // values are applied before the sector script is added.
                playerFleet.getFleetData().setSyncNeeded();
                playerFleet.getFleetData().syncIfNeeded();
                Global.getSector().addScript(new JKF_JTCH_start_EFS(jid));
			}
		});
        
        TextPanelAPI text = dialog.getTextPanel();
        text.addPara(JKF_JTCH_start_EFS.START_PARA);
        // Hands control to the setup step named ExerelinNGCStep4 after the text is shown.
        FireBest.fire(null, dialog, memoryMap, "ExerelinNGCStep4");
    }
}
