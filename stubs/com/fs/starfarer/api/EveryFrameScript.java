// Stand-in for the game's API: a script the game advances every frame.
package com.fs.starfarer.api;

public interface EveryFrameScript {
    boolean isDone();

    boolean runWhilePaused();

    void advance(float amount);
}
