// Stand-in for the game's API: economy tick callbacks.
package com.fs.starfarer.api.campaign.listeners;

public interface EconomyTickListener {
    void reportEconomyTick(int iterIndex);

    void reportEconomyMonthEnd();
}
