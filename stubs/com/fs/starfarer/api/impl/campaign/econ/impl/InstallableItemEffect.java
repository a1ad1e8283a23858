// Stand-in for the game's API: the effect of a special item installed in an industry.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.econ.Industry;

import java.util.List;

public interface InstallableItemEffect {
    void apply(Industry industry);

    void unapply(Industry industry);

    String[] getSimpleReqs(Industry industry);

    List<String> getUnmetRequirements(Industry industry);
}
