/*
 * Adds the installed-in section to this item's tooltip, printing one fixed gray label with the
 * whole label highlighted in the player's base color.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.campaign.impl.items.GenericSpecialItemPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

public class JKF_space_elev extends GenericSpecialItemPlugin {

    protected void addInstalledInSection(TooltipMakerAPI tooltip, float pad) {
        String txt = "各级极客联盟轨道站";
        tooltip.addPara(txt, pad, Misc.getGrayColor(), Misc.getBasePlayerColor(), new String[]{txt});
    }
}
