// Stand-in for the game's API: a weapon group.
package com.fs.starfarer.api.combat;

import java.util.List;

public interface WeaponGroupAPI {
    List<WeaponAPI> getWeaponsCopy();
}
