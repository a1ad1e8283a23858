// Stand-in for the game's API: a weapon.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.AnimationAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public interface WeaponAPI {
    enum WeaponType {
        BALLISTIC, ENERGY, MISSILE, BUILT_IN
    }

    enum WeaponSize {
        LARGE
    }

    String getId();

    WeaponType getType();

    WeaponSize getSize();

    WeaponSpecAPI getSpec();

    void ensureClonedSpec();

    WeaponSlotAPI getSlot();

    ShipAPI getShip();

    Vector2f getLocation();

    Vector2f getFirePoint(int barrel);

    float getCurrAngle();

    void setCurrAngle(float angle);

    float getTurnRate();

    float getRange();

    float getChargeLevel();

    float getCooldownRemaining();

    void setRemainingCooldownTo(float cooldown);

    boolean usesAmmo();

    int getAmmo();

    void setAmmo(int ammo);

    int getMaxAmmo();

    boolean isFiring();

    boolean isDisabled();

    boolean isDecorative();

    void repair();

    List<BeamAPI> getBeams();

    SpriteAPI getSprite();

    AnimationAPI getAnimation();
}
