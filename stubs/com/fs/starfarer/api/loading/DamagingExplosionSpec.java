// Stand-in for the game's API: a damaging explosion spec.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import java.awt.Color;

public class DamagingExplosionSpec {
    private float duration;
    private float radius;
    private float coreRadius;
    private float maxDamage;
    private float minDamage;
    private CollisionClass collisionClass;
    private CollisionClass collisionClassByFighter;
    private DamageType damageType = DamageType.HIGH_EXPLOSIVE;

    /**
     * The particle size, duration, count and both colour arguments are dropped in this stub,
     * whereas the game's spec keeps them and offers getters.
     */
    public DamagingExplosionSpec(float duration, float radius, float coreRadius, float maxDamage, float minDamage,
            CollisionClass collisionClass, CollisionClass collisionClassByFighter, float particleSizeMin,
            float particleSizeRange, float particleDuration, int particleCount, Color particleColor,
            Color explosionColor) {
        this.duration = duration;
        this.radius = radius;
        this.coreRadius = coreRadius;
        this.maxDamage = maxDamage;
        this.minDamage = minDamage;
        this.collisionClass = collisionClass;
        this.collisionClassByFighter = collisionClassByFighter;
    }

    public float getRadius() {
        return radius;
    }

    public float getCoreRadius() {
        return coreRadius;
    }

    public float getMaxDamage() {
        return maxDamage;
    }

    public float getMinDamage() {
        return minDamage;
    }

    public DamageType getDamageType() {
        return damageType;
    }

    public void setDamageType(DamageType damageType) {
        this.damageType = damageType;
    }
}
