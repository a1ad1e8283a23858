// Stand-in for the game's API: the registry of important people.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface ImportantPeopleAPI {
    interface PersonDataAPI {
        PersonAPI getPerson();

        PersonLocationAPI getLocation();
    }

    interface PersonLocationAPI {
        void setMarket(MarketAPI market);
    }

    PersonDataAPI getData(String personId);

    PersonDataAPI getData(PersonAPI person);

    void addPerson(PersonAPI person);
}
