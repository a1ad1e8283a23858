// Stand-in for the game's API: ship AI flags.
package com.fs.starfarer.api.combat;

public interface ShipwideAIFlags {
    enum AIFlags {
        DRONE_MOTHERSHIP, SYSTEM_TARGET_COORDS
    }

    void setFlag(AIFlags flag, float duration, Object custom);

    boolean hasFlag(AIFlags flag);

    Object getCustom(AIFlags flag);
}
