// Stand-in for the game's API: the heavy industry, an industry with no behaviour beyond the base's.
package com.fs.starfarer.api.impl.campaign.econ.impl;

public class HeavyIndustry extends BaseIndustry {
    public HeavyIndustry() {
    }

    @Override
    public void apply() {
        // Sets no supply or demand, unlike the game's heavy industry.
        super.apply(true);
    }
}
