// Stand-in for the game's API: an entity in combat.
package com.fs.starfarer.api.combat;

import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public interface CombatEntityAPI {
    Vector2f getLocation();

    Vector2f getVelocity();

    float getFacing();

    void setFacing(float facing);

    void setAngularVelocity(float angVel);

    float getCollisionRadius();

    int getOwner();

    void setOwner(int owner);

    float getHitpoints();

    void setHitpoints(float hitpoints);

    float getMaxHitpoints();

    float getMass();

    void setMass(float mass);

    void setCollisionClass(CollisionClass collisionClass);

    BoundsAPI getExactBounds();

    Map<String, Object> getCustomData();

    void setCustomData(String key, Object data);

    void removeCustomData(String key);
}
