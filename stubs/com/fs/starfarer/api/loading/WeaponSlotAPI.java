// Stand-in for the game's API: a weapon slot.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import org.lwjgl.util.vector.Vector2f;

public interface WeaponSlotAPI {
    WeaponAPI.WeaponType getWeaponType();

    Vector2f computePosition(ShipAPI ship);

    float computeMidArcAngle(ShipAPI ship);

    String getId();

    float getAngle();

    float getArc();
}
