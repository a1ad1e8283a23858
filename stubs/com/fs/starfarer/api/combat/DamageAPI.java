// Stand-in for the game's API: damage of a shot.
package com.fs.starfarer.api.combat;

public interface DamageAPI {
    float getDamage();

    void setDamage(float damage);

    MutableStat getModifier();

    DamageType getType();

    float getFluxComponent();
}
