// Stand-in for the game's API: a beam in combat.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface BeamAPI {
    ShipAPI getSource();

    WeaponAPI getWeapon();

    CombatEntityAPI getDamageTarget();

    DamageAPI getDamage();

    Vector2f getTo();

    float getWidth();

    float getBrightness();

    float getHitGlowRadius();
}
