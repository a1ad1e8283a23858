// Stand-in for the game's API: the combat engine.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import java.awt.Color;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public interface CombatEngineAPI {
    boolean isPaused();

    float getElapsedInLastFrame();

    float getMapWidth();

    float getMapHeight();

    Map<String, Object> getCustomData();

    ShipAPI getPlayerShip();

    List<ShipAPI> getShips();

    List<MissileAPI> getMissiles();

    List<CombatAsteroidAPI> getAsteroids();

    CollisionGridAPI getShipGrid();

    CollisionGridAPI getAllObjectGrid();

    CombatFleetManagerAPI getFleetManager(int owner);

    boolean isEntityInPlay(CombatEntityAPI entity);

    void addEntity(CombatEntityAPI entity);

    void removeEntity(CombatEntityAPI entity);

    ShipAPI createFXDrone(ShipVariantAPI variant);

    void addPlugin(EveryFrameCombatPlugin plugin);

    CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin);

    void maintainStatusForPlayerShip(Object key, String spriteName, String title, String data, boolean isDebuff);

    CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle,
            Vector2f shipVelocity);

    void applyDamageModifiersToSpawnedProjectileWithNullWeapon(ShipAPI source, WeaponAPI.WeaponType type,
            boolean beam, DamageAPI damage);

    void applyDamage(CombatEntityAPI entity, Vector2f point, float damageAmount, DamageType damageType,
            float empAmount, boolean bypassShields, boolean dealsSoftFlux, Object source);

    void applyDamage(CombatEntityAPI entity, Vector2f point, float damageAmount, DamageType damageType,
            float empAmount, boolean bypassShields, boolean dealsSoftFlux, Object source, boolean playSound);

    void spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location, boolean canDamageSource);

    void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float size, float maxDuration);

    void spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor,
            float thickness, Color fringe, Color core);

    void spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor,
            CombatEntityAPI empTargetEntity, DamageType damageType, float damAmount, float empDamAmount,
            float maxRange, String impactSoundId, float thickness, Color fringe, Color core);

    void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, Color color);

    void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color);

    void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color);

    void addFloatingText(Vector2f loc, String text, float size, Color color, CombatEntityAPI attachedTo,
            float flashFrequency, float flashDuration);
}
