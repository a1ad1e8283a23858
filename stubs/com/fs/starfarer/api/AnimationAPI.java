// Stand-in for the game's API: a weapon's sprite animation.
package com.fs.starfarer.api;

public interface AnimationAPI {
    void pause();

    void setFrame(int frame);
}
