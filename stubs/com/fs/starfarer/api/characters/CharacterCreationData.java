// Stand-in for the game's API: data collected while creating a new character.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.Script;

public interface CharacterCreationData {
    void addScript(Script script);
}
