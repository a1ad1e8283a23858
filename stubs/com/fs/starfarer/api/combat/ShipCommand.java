// Stand-in for the game's API: ship commands.
package com.fs.starfarer.api.combat;

public enum ShipCommand {
    ACCELERATE, DECELERATE, TURN_LEFT, TURN_RIGHT, STRAFE_LEFT, STRAFE_RIGHT, FIRE, USE_SYSTEM,
    TOGGLE_SHIELD_OR_PHASE_CLOAK, VENT_FLUX
}
