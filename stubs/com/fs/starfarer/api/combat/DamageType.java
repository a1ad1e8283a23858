// Stand-in for the game's API: damage types.
package com.fs.starfarer.api.combat;

public enum DamageType {
    ENERGY, FRAGMENTATION, HIGH_EXPLOSIVE
}
