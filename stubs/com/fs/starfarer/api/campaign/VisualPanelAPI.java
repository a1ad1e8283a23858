// Stand-in for the game's API: the picture side of an interaction dialog.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;

public interface VisualPanelAPI {
    void showPersonInfo(PersonAPI person, boolean minimalMode);
}
