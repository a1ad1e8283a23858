// Stand-in for the game's API: an open interaction dialog.
package com.fs.starfarer.api.campaign;

public interface InteractionDialogAPI {
    SectorEntityToken getInteractionTarget();

    OptionPanelAPI getOptionPanel();

    TextPanelAPI getTextPanel();

    VisualPanelAPI getVisualPanel();

    void makeStoryOption(Object optionId, int storyPoints, float bonusXPFraction, String soundId);
}
