// Stand-in for the game's API: a person's level, skills, XP and story points.
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.TextPanelAPI;

public interface MutableCharacterStatsAPI {
    void setLevel(int level);

    void setSkillLevel(String skillId, float level);

    void addXP(long xp);

    int getStoryPoints();

    void setStoryPoints(int points);

    void addStoryPoints(int points, TextPanelAPI textPanel, boolean withMessage);

    void spendStoryPoints(int points, boolean buildingBonus, TextPanelAPI textPanel, boolean withMessage,
            float bonusXPFraction, String logText);

    void spendStoryPoints(int points, boolean buildingBonus, TextPanelAPI textPanel, boolean withMessage,
            String logText);
}
