/*
 * Rule command that finds the current mission talk for a type and id read from the first two rule
 * parameters and hands the dialog to it.
 */
package data.scripts.campaign.rules;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.intel.JKF_missionUtil;

import java.util.List;
import java.util.Map;

public class JKF_missionDialog extends BaseCommandPlugin {

  @Override
  public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
    int type = params.get(0).getInt(memoryMap);
    String id = params.get(1).getString(memoryMap);
    JKF_missionUtil.TalkData td = JKF_missionUtil.pickCurrentTalk(dialog, type, id);
    // When no talk matches, the command returns false and leaves the dialog untouched.
    if (td == null) return false;
    
    // type 9 means the id encodes a selected option
    if (type == 9) {
      // The id string is decoded into option data before it is passed on.
      td.optionSelected(dialog, JKF_missionUtil.OptionData.fromString(id), memoryMap);
    } else {
      td.optionBegin(dialog, type, id, memoryMap);
    }
    
    return true;
  }

}
