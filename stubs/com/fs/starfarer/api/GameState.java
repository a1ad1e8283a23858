// Stand-in for the game's API: which part of the game is running.
package com.fs.starfarer.api;

public enum GameState {
    CAMPAIGN, COMBAT
}
