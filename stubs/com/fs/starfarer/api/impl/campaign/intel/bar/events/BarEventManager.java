// Stand-in for the game's API: the registry of bar event creators and of events interacted with.
package com.fs.starfarer.api.impl.campaign.intel.bar.events;

import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;

import java.util.ArrayList;
import java.util.List;

public class BarEventManager {
    private static BarEventManager instance = new BarEventManager();

    protected final List<BaseBarEventCreator> creators = new ArrayList<BaseBarEventCreator>();
    protected final List<PortsideBarEvent> interacted = new ArrayList<PortsideBarEvent>();

    public static BarEventManager getInstance() {
        return instance;
    }

    /** A fresh manager, as for a new campaign. */
    public static void reset() {
        instance = new BarEventManager();
    }

    public void addEventCreator(BaseBarEventCreator creator) {
        creators.add(creator);
    }

    /** True when a creator of exactly this class is registered. */
    public boolean hasEventCreator(Class<?> creatorClass) {
        for (BaseBarEventCreator c : creators) if (c.getClass() == creatorClass) return true;
        return false;
    }

    /** The registered creators, in the order added. */
    public List<BaseBarEventCreator> getCreators() {
        return new ArrayList<BaseBarEventCreator>(creators);
    }

    public void notifyWasInteractedWith(PortsideBarEvent event) {
        interacted.add(event);
    }

    /** The events reported as interacted with, in order. */
    public List<PortsideBarEvent> getInteracted() {
        return new ArrayList<PortsideBarEvent>(interacted);
    }
}
