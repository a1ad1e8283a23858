// Stand-in for the game's API: voice ids.
package com.fs.starfarer.api.impl.campaign.ids;

public class Voices {
    public static final String OFFICIAL = "official";
    public static final String SCIENTIST = "scientist";
}
