// Stand-in for the game's API: a ship's flux tracker.
package com.fs.starfarer.api.combat;

public interface FluxTrackerAPI {
    float getCurrFlux();

    void setCurrFlux(float flux);

    float getMaxFlux();

    void setHardFlux(float hardFlux);

    boolean isVenting();

    boolean isOverloadedOrVenting();

    void beginOverloadWithTotalBaseDuration(float duration);
}
