// Stand-in for the game's API: an officer's record in a fleet.
package com.fs.starfarer.api.characters;

public interface OfficerDataAPI {
}
