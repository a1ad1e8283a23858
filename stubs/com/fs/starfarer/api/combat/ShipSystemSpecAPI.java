// Stand-in for the game's API: a ship system spec.
package com.fs.starfarer.api.combat;

public interface ShipSystemSpecAPI {
    float getOut();
}
