// Stand-in for the game's API: creates the person behind an AI core.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;

public interface AICoreAdminPlugin {
    PersonAPI createPerson(String aiCoreId, String factionId, long seed);
}
