// Stand-in for the game's API: an advanceable ship listener.
package com.fs.starfarer.api.combat.listeners;

public interface AdvanceableListener {
    void advance(float amount);
}
