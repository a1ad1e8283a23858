// Stand-in for the game's API: a weapon spec.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import java.util.List;
import java.util.Set;

public interface WeaponSpecAPI {
    String getWeaponId();

    String getManufacturer();

    Set<String> getTags();

    float getOrdnancePointCost(MutableCharacterStatsAPI stats);

    int getMaxAmmo();

    float getAmmoPerSecond();

    int getBurstSize();

    float getBurstDuration();

    float getBeamChargeupTime();

    List<Float> getHardpointAngleOffsets();

    List<Float> getTurretAngleOffsets();

    List<Float> getHiddenAngleOffsets();
}
