// Stand-in for the game's API: the officer manager, here only its skill pick preference.
package com.fs.starfarer.api.impl.campaign.events;

public class OfficerManagerEvent {
    public enum SkillPickPreference {
        ANY,
        YES_ENERGY_NO_BALLISTIC_YES_MISSILE_YES_DEFENSE
    }
}
