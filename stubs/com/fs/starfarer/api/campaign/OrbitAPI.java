// Stand-in for the game's API: an entity's orbit.
package com.fs.starfarer.api.campaign;

public interface OrbitAPI {
    OrbitAPI makeCopy();
}
