/*
 * Standard fleet interaction dialog whose constructor replaces the encounter context with the
 * custom one, so battle loot includes the crystal items.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;

public class jkf_BaseLoot_FleetInteractionDialogPlugin extends FleetInteractionDialogPluginImpl{

public jkf_BaseLoot_FleetInteractionDialogPlugin(FIDConfig params) {
    super(params);
    context = new jkf_BaseLoot_FleetEncounterContext();
}
}
