// Stand-in for the game's API: a fighter wing spec.
package com.fs.starfarer.api.loading;

public interface FighterWingSpecAPI {
    int getNumFighters();
}
