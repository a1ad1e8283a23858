// Stand-in for the game's API: the list of enabled mods.
package com.fs.starfarer.api;

public interface ModManagerAPI {
    boolean isModEnabled(String id);
}
