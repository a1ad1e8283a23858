// Stand-in for the game's API: missile AI.
package com.fs.starfarer.api.combat;

public interface MissileAIPlugin {
    void advance(float amount);
}
