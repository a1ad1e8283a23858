// Stand-in for the game's API: a ship's AI.
package com.fs.starfarer.api.combat;

public interface ShipAIPlugin {
}
