// Stand-in for the game's API: a ship's shield.
package com.fs.starfarer.api.combat;

public interface ShieldAPI {
    enum ShieldType {
        FRONT, OMNI, PHASE
    }

    void setType(ShieldType type);

    void setArc(float arc);

    float getRadius();

    void setRadius(float radius, String innerSprite, String outerSprite);

    void setInnerRotationRate(float rate);

    void setRingRotationRate(float rate);

    void forceFacing(float facing);

    boolean isOn();

    void toggleOff();
}
