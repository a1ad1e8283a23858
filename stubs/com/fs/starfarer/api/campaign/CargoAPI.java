// Stand-in for the game's API: a cargo hold (credits, commodities, items, weapons, ships).
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.util.MutableValue;

import java.util.List;

public interface CargoAPI {
    enum CargoItemType {
        SPECIAL
    }

    MutableValue getCredits();

    float getCommodityQuantity(String commodityId);

    void addCommodity(String commodityId, float quantity);

    void removeCommodity(String commodityId, float quantity);

    float getQuantity(CargoItemType type, Object data);

    void addItems(CargoItemType type, Object data, float quantity);

    void removeItems(CargoItemType type, Object data, float quantity);

    void addWeapons(String weaponId, int count);

    List<CargoStackAPI> getStacksCopy();

    FleetDataAPI getMothballedShips();

    void sort();

    void removeStack(CargoStackAPI stack);

    void addSpecial(SpecialItemData data, float quantity);

    void addAll(CargoAPI cargo);
}
