// Stand-in for the Nexerelin mod: fleet helpers.
package exerelin.utilities;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import host.Stand;

public class NexUtilsFleet {
    /** Records the d-mod level given to the fleet (no ship damage is modelled). */
    public static void addDMods(CampaignFleetAPI fleet, int level) {
        if (Stand.of(fleet) != null) Stand.set(fleet, "dModLevel", level);
        Stand.log("NexUtilsFleet.addDMods(" + fleet + ", " + level + ")");
    }
}
