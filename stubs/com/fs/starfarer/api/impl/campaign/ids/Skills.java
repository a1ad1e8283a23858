// Stand-in for the game's API: skill ids.
package com.fs.starfarer.api.impl.campaign.ids;

public class Skills {
    public static final String HYPERCOGNITION = "hypercognition";
}
