// Stand-in for the game's API: combat rendering layers.
package com.fs.starfarer.api.combat;

public enum CombatEngineLayers {
    BELOW_SHIPS_LAYER, DESTROYERS_LAYER, BELOW_PHASED_SHIPS_LAYER, BELOW_INDICATORS_LAYER, JUST_BELOW_WIDGETS
}
