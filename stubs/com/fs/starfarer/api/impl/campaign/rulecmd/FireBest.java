// Stand-in for the game's API: fires the best rule matching a trigger (no rules here; the call is recorded).
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.util.Map;

public class FireBest {
    public static boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap,
            String params) {
        host.Stand.log("FireBest.fire(" + ruleId + ", " + params + ")");
        // Always false: no rule runs here, unlike the game.
        return false;
    }
}
