/*
 * Supplies the tooltip section that shows where this special item can be installed, printing one
 * fixed gray label with the whole label highlighted in the player's base color.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.campaign.impl.items.GenericSpecialItemPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class JKF_CrystalFactoryItem extends GenericSpecialItemPlugin {

    protected void addInstalledInSection(TooltipMakerAPI tooltip, float pad) {
        String txt = "极客晶能工厂及深空实验室";
        tooltip.addPara(txt, pad, Misc.getGrayColor(), Misc.getBasePlayerColor(), new String[]{txt});
    }
}
