// Stand-in for the game's API: a projectile.
package com.fs.starfarer.api.combat;

public interface DamagingProjectileAPI extends CombatEntityAPI {
    ShipAPI getSource();

    WeaponAPI getWeapon();

    String getProjectileSpecId();

    DamageAPI getDamage();

    float getDamageAmount();

    float getEmpAmount();

    boolean didDamage();

    boolean isFading();

    boolean isExpired();
}
