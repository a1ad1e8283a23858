// Stand-in for the game's API: a fighter wing.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import java.util.List;

public interface FighterWingAPI {
    FighterWingSpecAPI getSpec();

    ShipAPI getSourceShip();

    List<ShipAPI> getWingMembers();
}
