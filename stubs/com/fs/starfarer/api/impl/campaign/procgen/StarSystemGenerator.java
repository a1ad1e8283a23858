// Stand-in for the game's API: the star system generator, here only its shared random source.
package com.fs.starfarer.api.impl.campaign.procgen;

import java.util.Random;

public class StarSystemGenerator {
    public static Random random = new Random();
}
