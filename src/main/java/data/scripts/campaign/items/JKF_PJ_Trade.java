/*
 * Adds the installed-in section to this item's tooltip, printing one fixed gray label with the
 * whole label highlighted in the player's base color.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.campaign.impl.items.GenericSpecialItemPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class JKF_PJ_Trade extends GenericSpecialItemPlugin {
	
	
   protected void addInstalledInSection(TooltipMakerAPI tooltip, float pad) {
       String tt2="各级极客叛军母舰";
       tooltip.addPara(tt2, pad, Misc.getGrayColor(), Misc.getBasePlayerColor(), new String[] {tt2});
   }

   
   
}
