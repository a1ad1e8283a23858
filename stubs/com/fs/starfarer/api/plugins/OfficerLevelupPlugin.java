// Stand-in for the game's API: officer level-up plugin.
package com.fs.starfarer.api.plugins;

public interface OfficerLevelupPlugin {
    long getXPForLevel(int level);
}
