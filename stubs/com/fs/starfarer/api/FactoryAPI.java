// Stand-in for the game's API: creates campaign objects.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;

public interface FactoryAPI {
    CargoAPI createCargo(boolean unlimitedStacks);

    JumpPointAPI createJumpPoint(String id, String name);

    OfficerDataAPI createOfficerData(PersonAPI person);

    PersonAPI createPerson();

    MarketAPI createMarket(String id, String name, int size);
}
