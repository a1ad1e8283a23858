/*
 * Grants a market one extra heavy patrol, one extra medium patrol and 15% accessibility while the
 * item is installed, and removes all three on unapply using this effect's id. Installation depends
 * on three planet conditions. getSimpleReqs lists their labels, and getUnmetRequirements returns
 * the labels whose matching condition the market has.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseInstallableItemEffect;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.ArrayList;
import java.util.List;

public class JKF_space_elevEffect extends BaseInstallableItemEffect {

    /**
     * Flat accessibility gain; 0.15 shows as 15% in the description.
     */
    public static final float ACCESS_BONUS = 0.15f;
    /**
     * Requirement labels: the first two reuse the shared repo strings so they match other items,
     * and the third is a local label.
     */
    public static final String NOT_EXTREME_TECTONIC_ACTIVITY = ItemEffectsRepo.NOT_EXTREME_TECTONIC_ACTIVITY;
    public static final String NOT_EXTREME_WEATHER = ItemEffectsRepo.NOT_EXTREME_WEATHER;
    public static final String NOT_HIGH_GRAVITY = "没有高重力";

    public JKF_space_elevEffect(String id) {
        super(id);
    }

    @Override
    public void apply(Industry industry) {
        if (industry == null || industry.getMarket() == null) {
            return;
        }

        // Patrol counts are dynamic mods keyed by the standard Stats ids, each raised by 1.
        industry.getMarket().getStats().getDynamic().getMod(Stats.PATROL_NUM_HEAVY_MOD).modifyFlat(id, 1, "太空电梯");
        industry.getMarket().getStats().getDynamic().getMod(Stats.PATROL_NUM_MEDIUM_MOD).modifyFlat(id, 1, "太空电梯");
        industry.getMarket().getAccessibilityMod().modifyFlat(id, ACCESS_BONUS, "太空电梯");
    }

    public void unapply(Industry industry) {
        if (industry == null || industry.getMarket() == null) {
            return;
        }

        industry.getMarket().getStats().getDynamic().getMod(Stats.PATROL_NUM_HEAVY_MOD).unmodify(id);
        industry.getMarket().getStats().getDynamic().getMod(Stats.PATROL_NUM_MEDIUM_MOD).unmodify(id);
        industry.getMarket().getAccessibilityMod().unmodify(id);
    }

    @Override
    public void addItemDescriptionImpl(Industry industry, TooltipMakerAPI text, SpecialItemData data,
            InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode, String pre, float pad) {

        text.addPara(pre + "殖民地提高{%s}流通性, 并额外增加一队巡逻队.",
                pad, Misc.getHighlightColor(),
                "" + Math.round(ACCESS_BONUS * 100f) + "%"
        );
    }

    @Override
    public String[] getSimpleReqs(Industry industry) {
        // Same three labels, in the same order, as the checks in getUnmetRequirements.
        return new String[]{NOT_EXTREME_TECTONIC_ACTIVITY, NOT_EXTREME_WEATHER, NOT_HIGH_GRAVITY};
    }

    @Override
    public List<String> getUnmetRequirements(Industry industry) {
        List<String> unmet = new ArrayList<>();
        // A null industry yields an empty list, which reads as no unmet requirement.
        if (industry == null) {
            return unmet;
        }

        MarketAPI market = industry.getMarket();

        // Each condition present adds its label; for example, a high-gravity world with extreme
        // weather returns those two labels in check order.
        if (market.hasCondition(Conditions.EXTREME_TECTONIC_ACTIVITY)) {
            unmet.add(NOT_EXTREME_TECTONIC_ACTIVITY);
        }

        if (market.hasCondition(Conditions.EXTREME_WEATHER)) {
            unmet.add(NOT_EXTREME_WEATHER);
        }

        if (market.hasCondition(Conditions.HIGH_GRAVITY)) {
            unmet.add(NOT_HIGH_GRAVITY);
        }
        return unmet;
    }
}
