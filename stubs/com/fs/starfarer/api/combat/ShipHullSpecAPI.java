// Stand-in for the game's API: a hull spec.
package com.fs.starfarer.api.combat;

import java.util.List;

public interface ShipHullSpecAPI {
    String getHullId();

    String getBaseHullId();

    ShipAPI.HullSize getHullSize();

    String getNameWithDesignationWithDashClass();

    float getBaseValue();

    float getSuppliesPerMonth();

    float getNoCRLossTime();

    ShieldAPI.ShieldType getShieldType();

    List<String> getBuiltInMods();

    boolean hasTag(String tag);
}
