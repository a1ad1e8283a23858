// Stand-in for the game's API: a relationship with the player.
package com.fs.starfarer.api.campaign;

public interface RepLevelAPI {
    boolean isAtBest(RepLevel level);
}
