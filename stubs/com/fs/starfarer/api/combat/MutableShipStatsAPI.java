// Stand-in for the game's API: ship stats.
package com.fs.starfarer.api.combat;

public interface MutableShipStatsAPI {
    CombatEntityAPI getEntity();

    DynamicStatsAPI getDynamic();

    ShipVariantAPI getVariant();

    void addListener(Object listener);

    boolean hasListenerOfClass(Class<?> c);

    MutableStat getAcceleration();

    MutableStat getArmorDamageTakenMult();

    MutableStat getBallisticAmmoRegenMult();

    MutableStat getBallisticRoFMult();

    MutableStat getBallisticWeaponDamageMult();

    MutableStat getCRLossPerSecondPercent();

    MutableStat getCombatEngineRepairTimeMult();

    MutableStat getCombatWeaponRepairTimeMult();

    MutableStat getDeceleration();

    MutableStat getEmpDamageTakenMult();

    MutableStat getEnergyAmmoRegenMult();

    MutableStat getEnergyRoFMult();

    MutableStat getEnergyWeaponDamageMult();

    MutableStat getEngineDamageTakenMult();

    MutableStat getFluxCapacity();

    MutableStat getFluxDissipation();

    MutableStat getHullDamageTakenMult();

    MutableStat getMaxCombatReadiness();

    MutableStat getMaxSpeed();

    MutableStat getMaxTurnRate();

    MutableStat getMissileAmmoRegenMult();

    MutableStat getMissileRoFMult();

    MutableStat getMissileWeaponDamageMult();

    MutableStat getProjectileSpeedMult();

    MutableStat getTurnAcceleration();

    MutableStat getVentRateMult();

    StatBonus getArmorBonus();

    StatBonus getBallisticWeaponFluxCostMod();

    StatBonus getBallisticWeaponRangeBonus();

    StatBonus getEnergyWeaponFluxCostMod();

    StatBonus getEnergyWeaponRangeBonus();

    StatBonus getHullBonus();

    StatBonus getMissileWeaponFluxCostMod();

    StatBonus getOverloadTimeMod();

    StatBonus getPeakCRDuration();

    StatBonus getSystemRangeBonus();
}
