// Stand-in for the game's API: weapon range modifier.
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public interface WeaponRangeModifier {
    float getWeaponRangePercentMod(ShipAPI ship, WeaponAPI weapon);

    float getWeaponRangeMultMod(ShipAPI ship, WeaponAPI weapon);

    float getWeaponRangeFlatMod(ShipAPI ship, WeaponAPI weapon);
}
