// Stand-in for the game's API: a market's list of people to contact.
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.characters.PersonAPI;

public interface CommDirectoryAPI {
    void addPerson(PersonAPI person);
}
