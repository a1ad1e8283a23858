// Stand-in for the game's API: a missile.
package com.fs.starfarer.api.combat;

public interface MissileAPI extends DamagingProjectileAPI {
    float getFlightTime();

    boolean isFizzling();

    MutableShipStatsAPI getEngineStats();

    void giveCommand(ShipCommand command);

    void setMissileAI(MissileAIPlugin ai);

    void setEccmChanceOverride(float chance);

    void setEmpResistance(int resistance);
}
