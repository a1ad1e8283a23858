// Stand-in for the game's API: a campaign plugin that picks nothing by default.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public class BaseCampaignPlugin implements CampaignPlugin {
    public BaseCampaignPlugin() {
    }

    public String getId() {
        return null;
    }

    public boolean isTransient() {
        return true;
    }

    public PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget) {
        return null;
    }
}
