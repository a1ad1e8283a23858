// Stand-in for the Nexerelin mod: base of a custom start, run from the new game dialog.
package exerelin.campaign.customstart;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.util.Map;

public abstract class CustomStart {
    public abstract void execute(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap);
}
