// Stand-in for the game's API: builds a tooltip out of paragraphs.
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface TooltipMakerAPI {
    void addPara(String text, float pad);

    void addPara(String text, Color color, float pad);

    void addPara(String format, float pad, Color highlight, String... highlights);

    void addPara(String format, float pad, Color color, Color highlight, String... highlights);
}
