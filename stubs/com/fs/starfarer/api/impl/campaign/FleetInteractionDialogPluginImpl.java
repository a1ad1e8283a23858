// Stand-in for the game's API: the dialog of an encounter with a fleet, holding its encounter context.
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;

public class FleetInteractionDialogPluginImpl implements InteractionDialogPlugin {
    /** Options of the dialog (none modelled). */
    public static class FIDConfig {
        public FIDConfig() {
        }
    }

    protected FIDConfig config;
    protected FleetEncounterContextPlugin context;

    public FleetInteractionDialogPluginImpl() {
        this(null);
    }

    public FleetInteractionDialogPluginImpl(FIDConfig config) {
        this.config = config;
        context = new FleetEncounterContext();
    }

    public FleetEncounterContextPlugin getContext() {
        return context;
    }
}
