// Stand-in for the game's API: the default special item plugin (tooltip sections overridable).
package com.fs.starfarer.api.campaign.impl.items;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class GenericSpecialItemPlugin {
    public GenericSpecialItemPlugin() {
    }

    protected void addInstalledInSection(TooltipMakerAPI tooltip, float pad) {
    }
}
