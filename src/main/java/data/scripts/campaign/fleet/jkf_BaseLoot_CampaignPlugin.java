/*
 * Campaign plugin that swaps in a custom fleet interaction dialog when the target is a fleet of
 * either listed faction. Battles with those fleets then use the custom loot context. Any other
 * target falls through to the parent's pick.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.BaseCampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.Arrays;
import java.util.List;

public class jkf_BaseLoot_CampaignPlugin extends BaseCampaignPlugin {
public static final List<String> FACTIONS_ID = Arrays.asList(new String[]{"jkf", "jkf_PJ"});

@Override
public String getId() {
    return "jkf_baseloot_cp";
}

@Override
public boolean isTransient() {
    // Transient, so the plugin is not saved with the game.
    return true;
}

@Override
public PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget) {
    if (interactionTarget instanceof CampaignFleetAPI) {
        CampaignFleetAPI fleet = (CampaignFleetAPI) interactionTarget;
        // A fleet with no faction is skipped; a match returns the custom dialog at MOD_SET
        // priority.
        if (fleet.getFaction() != null && FACTIONS_ID.contains(fleet.getFaction().getId()))
            return new PluginPick<InteractionDialogPlugin>(new jkf_BaseLoot_FleetInteractionDialogPlugin(null), CampaignPlugin.PickPriority.MOD_SET);
    }
    return super.pickInteractionDialogPlugin(interactionTarget);
}
}
