// Stand-in for the game's API: a callback run later by the game.
package com.fs.starfarer.api;

public interface Script {
    void run();
}
