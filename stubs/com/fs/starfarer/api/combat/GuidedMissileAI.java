// Stand-in for the game's API: guided missile AI.
package com.fs.starfarer.api.combat;

public interface GuidedMissileAI {
    CombatEntityAPI getTarget();

    void setTarget(CombatEntityAPI target);
}
