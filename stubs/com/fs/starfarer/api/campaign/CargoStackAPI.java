// Stand-in for the game's API: one stack in a cargo hold.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.loading.WeaponSpecAPI;

public interface CargoStackAPI {
    boolean isWeaponStack();

    WeaponSpecAPI getWeaponSpecIfWeapon();
}
