// Stand-in for the game's API: collision classes.
package com.fs.starfarer.api.combat;

public enum CollisionClass {
    NONE, SHIP, FIGHTER, PROJECTILE_FF, PROJECTILE_FIGHTER
}
