// Stand-in for the game's API: the registry of intel entries.
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.campaign.TextPanelAPI;

import java.util.List;

public interface IntelManagerAPI {
    void addIntel(IntelInfoPlugin intel, boolean forceNoMessage);

    void addIntel(IntelInfoPlugin intel, boolean forceNoMessage, TextPanelAPI textPanel);

    void removeIntel(IntelInfoPlugin intel);

    List<IntelInfoPlugin> getIntel(Class<?> type);
}
