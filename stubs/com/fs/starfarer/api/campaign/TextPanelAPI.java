// Stand-in for the game's API: the text side of an interaction dialog.
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface TextPanelAPI {
    void addPara(String text);

    void addPara(String text, Color color);
}
