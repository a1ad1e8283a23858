// Stand-in for the game's API: a plugin that picks campaign behaviour.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public interface CampaignPlugin {
    enum PickPriority {
        MOD_SET,
        MOD_SPECIFIC
    }

    String getId();

    boolean isTransient();

    PluginPick<InteractionDialogPlugin> pickInteractionDialogPlugin(SectorEntityToken interactionTarget);
}
