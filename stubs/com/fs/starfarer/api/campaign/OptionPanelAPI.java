// Stand-in for the game's API: the option list of an interaction dialog.
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface OptionPanelAPI {
    void addOption(String text, Object data);

    void addOption(String text, Object data, Color color, String tooltip);

    void addOptionConfirmation(Object optionId, String text, String yes, String no);

    void setEnabled(Object data, boolean enabled);

    void clearOptions();
}
