// Stand-in for the game's API: reputation levels, worst to best (those the mod names, and one above neutral).
package com.fs.starfarer.api.campaign;

public enum RepLevel {
    VENGEFUL,
    SUSPICIOUS,
    NEUTRAL,
    FAVORABLE
}
