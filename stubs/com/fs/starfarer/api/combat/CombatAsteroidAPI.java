// Stand-in for the game's API: an asteroid in combat.
package com.fs.starfarer.api.combat;

public interface CombatAsteroidAPI extends CombatEntityAPI {
}
