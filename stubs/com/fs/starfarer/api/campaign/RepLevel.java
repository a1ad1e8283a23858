// Stand-in for the game's API: reputation levels, worst to best.
package com.fs.starfarer.api.campaign;

public enum RepLevel {
    VENGEFUL,
    HOSTILE,
    INHOSPITABLE,
    SUSPICIOUS,
    NEUTRAL,
    FAVORABLE,
    WELCOMING,
    FRIENDLY,
    COOPERATIVE
}
