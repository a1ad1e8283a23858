// Stand-in for the game's API: base of a creator of bar events, with its timing and weight.
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;

public abstract class BaseBarEventCreator {
    public abstract PortsideBarEvent createBarEvent();

    /** Relative weight of this creator's event among the bar's candidates. */
    public float getBarEventFrequencyWeight() {
        return 10f;
    }

    /** Days the event stays offered once created. */
    public float getBarEventActiveDuration() {
        return 30f;
    }

    /** Days before the creator may offer again after its event was interacted with. */
    public float getBarEventAcceptedTimeoutDuration() {
        return 30f;
    }

    public boolean isPriority() {
        return false;
    }
}
