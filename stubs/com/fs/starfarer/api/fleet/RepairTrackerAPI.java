// Stand-in for the game's API: a fleet member's combat readiness.
package com.fs.starfarer.api.fleet;

public interface RepairTrackerAPI {
    float getMaxCR();

    void setCR(float cr);
}
