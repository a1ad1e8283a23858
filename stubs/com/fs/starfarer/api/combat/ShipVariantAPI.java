// Stand-in for the game's API: a ship variant.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

public interface ShipVariantAPI {
    ShipVariantAPI clone();

    void setSource(VariantSource source);

    void setHullSpecAPI(ShipHullSpecAPI hullSpec);

    Collection<String> getHullMods();

    boolean hasHullMod(String id);

    void addMod(String id);

    void removeMod(String id);

    LinkedHashSet<String> getPermaMods();

    void removePermaMod(String id);

    LinkedHashSet<String> getSMods();

    boolean hasDMods();

    String getWeaponId(String slotId);

    WeaponSpecAPI getWeaponSpec(String slotId);

    void addWeapon(String slotId, String weaponId);

    void clearSlot(String slotId);

    void autoGenerateWeaponGroups();

    int getNumFluxVents();

    void setNumFluxVents(int vents);

    void setNumFluxCapacitors(int capacitors);

    Map<String, String> getStationModules();

    ShipVariantAPI getModuleVariant(String slotId);

    void setModuleVariant(String slotId, ShipVariantAPI variant);

    ShipHullSpecAPI getHullSpec();

    void setHullVariantId(String id);
}
