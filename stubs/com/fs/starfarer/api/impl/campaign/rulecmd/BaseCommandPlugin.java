// Stand-in for the game's API: base of a rule command, run from the rules with its parameters.
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

public abstract class BaseCommandPlugin {
    public abstract boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params,
            Map<String, MemoryAPI> memoryMap);

    /** The interaction target's memory, under "entity" in the memory map. */
    public static MemoryAPI getEntityMemory(Map<String, MemoryAPI> memoryMap) {
        return memoryMap == null ? null : memoryMap.get("entity");
    }
}
