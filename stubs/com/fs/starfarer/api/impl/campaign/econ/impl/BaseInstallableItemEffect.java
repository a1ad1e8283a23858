// Stand-in for the game's API: base of an installable item effect, keyed by the item id.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInstallableItemEffect implements InstallableItemEffect {
    /** The item id; also the id of every modifier the effect sets. */
    protected String id;

    public BaseInstallableItemEffect(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addItemDescriptionImpl(Industry industry, TooltipMakerAPI text, SpecialItemData data,
            InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode, String pre, float pad) {
    }

    public String[] getSimpleReqs(Industry industry) {
        return new String[0];
    }

    public List<String> getUnmetRequirements(Industry industry) {
        return new ArrayList<String>();
    }
}
