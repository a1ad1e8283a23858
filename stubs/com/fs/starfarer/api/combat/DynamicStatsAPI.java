// Stand-in for the game's API: dynamic named stats.
package com.fs.starfarer.api.combat;

public interface DynamicStatsAPI {
    StatBonus getMod(String id);

    float getValue(String id);
}
