// Stand-in for the MagicLib mod: campaign helpers that hand out captain and fleet builders.
package org.magiclib.util;

import org.magiclib.campaign.MagicCaptainBuilder;
import org.magiclib.campaign.MagicFleetBuilder;

public class MagicCampaign {
    public static MagicCaptainBuilder createCaptainBuilder(String factionId) {
        return new MagicCaptainBuilder(factionId);
    }

    public static MagicFleetBuilder createFleetBuilder() {
        return new MagicFleetBuilder();
    }
}
