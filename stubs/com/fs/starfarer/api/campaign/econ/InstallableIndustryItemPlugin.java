// Stand-in for the game's API: an item installable in an industry.
package com.fs.starfarer.api.campaign.econ;

public interface InstallableIndustryItemPlugin {
    enum InstallableItemDescriptionMode {
    }
}
