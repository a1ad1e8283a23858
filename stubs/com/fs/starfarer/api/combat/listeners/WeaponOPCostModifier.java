// Stand-in for the game's API: weapon OP cost modifier.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

public interface WeaponOPCostModifier {
    int getWeaponOPCost(MutableShipStatsAPI stats, WeaponSpecAPI weapon, int currCost);
}
