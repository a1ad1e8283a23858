/*
 * Rule condition that reports whether a type and id from the first two rule parameters name a
 * known mission element.
 */
package data.scripts.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.intel.JKF_missionUtil;

import java.util.List;
import java.util.Map;

  /** Rule command to trigger mission dialog
   */
public class JKF_missionTrigger extends BaseCommandPlugin {

  @Override
  public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
    // With fewer than two parameters the check fails instead of throwing on params.get.
    if (params.size() < 2) return false;
    
    int type = params.get(0).getInt(memoryMap);
    String id = params.get(1).getString(memoryMap);
    if (type == 0 || id == null) return false;
    
    // Type 1 checks characters, 2 objects and 3 fleets. Type 9 passes when the id decodes to
    // option data that is not is(0,0,0). Type 0, a null id or any other type gives false.
    switch (type) {
      case 1:
        return JKF_missionUtil.isMissionCharacter(id);
      case 3:
        return JKF_missionUtil.isMissionFleet(id);
      case 2:
        return JKF_missionUtil.isMissionObject(id);
      case 9:
        return !JKF_missionUtil.OptionData.fromString(id).is(0,0,0);
      default:
        return false;
    }
  }

}
