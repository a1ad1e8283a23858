// Stand-in for the game's API: the combat viewport.
package com.fs.starfarer.api.combat;

public interface ViewportAPI {
}
