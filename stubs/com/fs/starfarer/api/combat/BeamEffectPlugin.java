// Stand-in for the game's API: beam weapon effect.
package com.fs.starfarer.api.combat;

public interface BeamEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, BeamAPI beam);
}
