// Stand-in for the game's API: what a side wants in a battle.
package com.fs.starfarer.api.fleet;

public enum FleetGoal {
    ESCAPE, ATTACK
}
