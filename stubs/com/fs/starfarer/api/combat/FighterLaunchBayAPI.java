// Stand-in for the game's API: a fighter launch bay.
package com.fs.starfarer.api.combat;

public interface FighterLaunchBayAPI {
    FighterWingAPI getWing();

    float getCurrRate();

    void setCurrRate(float rate);

    int getFastReplacements();

    void setFastReplacements(int fastReplacements);

    void makeCurrentIntervalFast();

    void setExtraDuration(float duration);

    void setExtraDeployments(int extra);

    void setExtraDeploymentLimit(int limit);
}
