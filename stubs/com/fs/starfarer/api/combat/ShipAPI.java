// Stand-in for the game's API: a ship in combat.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSlotAPI;
import java.awt.Color;
import java.util.EnumSet;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public interface ShipAPI extends CombatEntityAPI {
    enum HullSize {
        DEFAULT, FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP
    }

    String getId();

    HullSize getHullSize();

    void setHullSize(HullSize hullSize);

    ShipHullSpecAPI getHullSpec();

    String getHullStyleId();

    ShipVariantAPI getVariant();

    MutableShipStatsAPI getMutableStats();

    ShipSystemAPI getSystem();

    ShipSystemAPI getPhaseCloak();

    ShieldAPI getShield();

    Vector2f getShieldCenterEvenIfNoShield();

    float getShieldRadiusEvenIfNoShield();

    FluxTrackerAPI getFluxTracker();

    float getFluxLevel();

    float getHardFluxLevel();

    ShipEngineControllerAPI getEngineController();

    ShipAIPlugin getAI();

    ShipAIPlugin getShipAI();

    ShipwideAIFlags getAIFlags();

    void resetDefaultAI();

    float getAcceleration();

    float getCurrentCR();

    void setCurrentCR(float cr);

    float getTimeDeployedForCRReduction();

    int getOriginalOwner();

    void setOriginalOwner(int owner);

    Vector2f getMouseTarget();

    List<WeaponAPI> getAllWeapons();

    List<WeaponGroupAPI> getWeaponGroupsCopy();

    List<FighterWingAPI> getAllWings();

    List<FighterLaunchBayAPI> getLaunchBaysCopy();

    List<ShipAPI> getChildModulesCopy();

    FighterWingAPI getWing();

    ShipAPI getWingLeader();

    WeaponSlotAPI getStationSlot();

    void setStationSlot(WeaponSlotAPI slot);

    boolean isAlive();

    boolean isHulk();

    boolean isPiece();

    boolean isAlly();

    void setAlly(boolean ally);

    boolean isFighter();

    boolean isDrone();

    boolean isShuttlePod();

    boolean isFrigate();

    boolean isDestroyer();

    boolean isCruiser();

    boolean isCapital();

    boolean isStation();

    boolean isStationModule();

    boolean isPhased();

    boolean isRetreating();

    boolean isDirectRetreat();

    boolean areAnyEnemiesInRange();

    void giveCommand(ShipCommand command, Object param, int groupNumber);

    void blockCommandForOneFrame(ShipCommand command);

    void useSystem();

    void setHoldFireOneFrame(boolean holdFire);

    void turnOnTravelDrive(float duration);

    void setLayer(CombatEngineLayers layer);

    void setAlphaMult(float alphaMult);

    void setExtraAlphaMult(float alphaMult);

    void setJitter(Object source, Color color, float intensity, int copies, float range);

    void setJitter(Object source, Color color, float intensity, int copies, float minRange, float range);

    void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range);

    void addAfterimage(Color color, float locX, float locY, float velX, float velY, float maxJitter, float in,
            float dur, float out, boolean additive, boolean combineWithSpriteColor, boolean aboveShip);

    void addListener(Object listener);

    void removeListener(Object listener);

    boolean hasListenerOfClass(Class<?> c);

    <T> List<T> getListeners(Class<T> c);

    void setWeaponGlow(float glow, Color color, EnumSet<WeaponAPI.WeaponType> types);
}
