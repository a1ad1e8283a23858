// Stand-in for the game's API: fighter OP cost modifier.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;

public interface FighterOPCostModifier {
    int getFighterOPCost(MutableShipStatsAPI stats, FighterWingSpecAPI spec, int currCost);
}
