// Stand-in for the game's API: a ship's engine controller.
package com.fs.starfarer.api.combat;

public interface ShipEngineControllerAPI {
    boolean isFlamedOut();

    boolean isFlamingOut();
}
