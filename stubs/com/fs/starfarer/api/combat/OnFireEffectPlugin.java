// Stand-in for the game's API: on-fire weapon effect.
package com.fs.starfarer.api.combat;

public interface OnFireEffectPlugin {
    void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine);
}
