// Stand-in for the game's API: a ship system.
package com.fs.starfarer.api.combat;

public interface ShipSystemAPI {
    enum SystemState {
        IDLE, IN, ACTIVE, OUT, COOLDOWN
    }

    String getId();

    ShipSystemSpecAPI getSpecAPI();

    SystemState getState();

    void forceState(SystemState state, float progress);

    void deactivate();

    boolean isActive();

    boolean isCoolingDown();

    boolean isOutOfAmmo();

    float getCooldownRemaining();

    float getFluxPerUse();

    boolean isStateActive();
}
