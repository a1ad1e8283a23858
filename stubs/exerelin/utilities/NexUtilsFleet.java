// Stand-in for the Nexerelin mod: fleet helpers.
package exerelin.utilities;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import host.Combat;
import host.Stand;

public class NexUtilsFleet {
    /**
     * Gives each ship of the fleet as many d-mods as the level. No hull mod data is here: the d-mods
     * are "dmod_1", "dmod_2", ..., whose specs carry the "dmod" tag.
     */
    public static void addDMods(CampaignFleetAPI fleet, int level) {
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
            for (int i = 1; i <= level; i++) {
                Stand.of(Global.getSettings().getHullModSpec("dmod_" + i)).tags.add("dmod");
                ((Combat.Variant) Stand.backing(m.getVariant())).addPermaMod("dmod_" + i);
            }
        }
    }
}
