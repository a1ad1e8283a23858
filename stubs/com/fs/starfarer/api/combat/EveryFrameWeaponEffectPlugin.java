// Stand-in for the game's API: per-frame weapon effect.
package com.fs.starfarer.api.combat;

public interface EveryFrameWeaponEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon);
}
