/*
 * Extends the base heavy industry so that one class serves two industry ids, picking larger
 * quality and fleet-size bonuses when its id equals the orbital works id. apply sets demand for
 * metals, rare metals and the crystal good, and supply of machinery, ships and crystal artifacts.
 * It caps the worst input shortfall and cuts output by it, then adds flat market modifiers under
 * getModId(1), which unapply removes by the same key. Building is blocked on other factions'
 * markets when relations with jkf are neutral or worse, or the planet is very hot or very cold.
 */
package data.scripts.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.impl.campaign.econ.impl.HeavyIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Conditions;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;

import java.awt.Color;

public class JKF_CrystalHeavyIndustry extends HeavyIndustry {
/**
 * Flat amounts added to the market's production quality and combat fleet size stats; the orbital
 * works values replace the heavy industry ones.
 */
public static float JKF_HEAVY_INDUSTRY_QUALITY_BONUS = 0.25f;
public static float JKF_ORBITAL_WORKS_QUALITY_BONUS = 0.5f;

public static float JKF_HEAVY_INDUSTRY_fleet_BONUS = .2f;
public static float JKF_ORBITAL_WORKS_fleet_BONUS = 0.5f;


public void apply() {
    super.apply(true);

    int size = market.getSize();
    boolean works = JKF_Industries.jkf_orbitalworks.equals(getId());

    float qualityBonus = JKF_HEAVY_INDUSTRY_QUALITY_BONUS;
    float fleetBonus = JKF_HEAVY_INDUSTRY_fleet_BONUS;
    String bonusName = "晶能工厂";

    if (works) {
        qualityBonus = JKF_ORBITAL_WORKS_QUALITY_BONUS;
        fleetBonus = JKF_ORBITAL_WORKS_fleet_BONUS;
        bonusName = "晶能深空实验室";
    }

    // For a size 6 market this asks for 6 metals, 5 rare metals and 6 crystal goods.
    demand(Commodities.METALS, size);
    demand(Commodities.RARE_METALS, size - 1);
    demand(JKF_Commodities.JKF_goods_pcrystal, size);

    // At size 6 this offers 3 heavy machinery, 5 ships and 10 crystal artifacts.
    supply(Commodities.HEAVY_MACHINERY, size - 3);

    supply(Commodities.SHIPS, size - 1);

    supply(JKF_Commodities.JKF_crystal_artifact, size + 4);

    Pair<String, Integer> deficit = getMaxDeficit(Commodities.METALS, Commodities.RARE_METALS,
                                                  JKF_Commodities.JKF_goods_pcrystal);

    // The shortfall applied to output is capped at size - 3, so a size 6 market loses at most 3
    // units per output even when an input is missing entirely.
    int maxDeficit = size - 3;
    if (deficit.two > maxDeficit) {
        deficit.two = maxDeficit;
    }

    // Lowers each listed output by the capped shortfall, recorded under modifier index 2.
    applyDeficitToProduction(2, deficit, Commodities.HEAVY_MACHINERY, JKF_Commodities.JKF_crystal_artifact,
                             Commodities.SHIPS);

    // Both branches add the same two flat modifiers with the values chosen above, under the
    // getModId(1) key that unapply clears.
    if (qualityBonus > 0) {
        if (works) {
            market.getStats().getDynamic().getMod(Stats.PRODUCTION_QUALITY_MOD).modifyFlat(getModId(1), qualityBonus,
                                                                                           bonusName);
            market.getStats().getDynamic()
                  .getMod(Stats.COMBAT_FLEET_SIZE_MULT)
                  .modifyFlat(getModId(1), fleetBonus, bonusName);
        } else {
            market.getStats().getDynamic().getMod(Stats.PRODUCTION_QUALITY_MOD).modifyFlat(getModId(1), qualityBonus,
                                                                                           bonusName);
            market.getStats().getDynamic()
                  .getMod(Stats.COMBAT_FLEET_SIZE_MULT)
                  .modifyFlat(getModId(1), fleetBonus, bonusName);
        }
    }
    // A non-functional industry ends with no supply and none of the modifiers, so it neither
    // produces nor grants bonuses.
    if (!isFunctional()) {
        supply.clear();
        unapply();
    }
}

@Override
public void unapply() {
    super.unapply();

    market.getMemoryWithoutUpdate();

    // Removes the base income modifier and then the two flat modifiers added in apply, matched by
    // their keys.
    income.unmodify(getModId());

    market.getStats().getDynamic().getMod(Stats.PRODUCTION_QUALITY_MOD).unmodifyFlat(getModId(1));
    market.getStats().getDynamic().getMod(Stats.COMBAT_FLEET_SIZE_MULT).unmodifyFlat(getModId(1));
}

@Override
public boolean isAvailableToBuild() {
    // Starts from the parent's answer, so the checks below can only turn building off, never on.
    boolean canBuild = super.isAvailableToBuild();
    if (market != null) {
        // restrictions only apply outside the faction's own markets
        if (!market.getFactionId().equals("jkf")) {
            // Each lookup is null-checked in turn before the relationship is read; a level of
            // NEUTRAL or worse blocks building.
            if (
                    Global.getSector() != null &&
                            Global.getSector().getFaction("jkf") != null &&
                            Global.getSector().getFaction("jkf").getRelToPlayer() != null &&
                            Global.getSector().getFaction("jkf").getRelToPlayer().isAtBest(RepLevel.NEUTRAL)
            ) {
                canBuild = false;
            }
            if (market.hasCondition(Conditions.VERY_HOT) || market.hasCondition(Conditions.VERY_COLD)) {
                canBuild = false;
            }
        }
    }
    return canBuild;
}

@Override
public String getUnavailableReason() {
    // Gives the parent's reason when the parent blocks building; otherwise returns the
    // faction-relation and climate rule text.
    if (!super.isAvailableToBuild()) return super.getUnavailableReason();
    return "需要与极客联盟关系达到良好，在极度炎热或者极度寒冷气候条件下无法建造";
}

@Override
protected void addPostDemandSection(TooltipMakerAPI tooltip, boolean hasDemand, IndustryTooltipMode mode) {
    // Shown in any non-normal tooltip mode, or in normal mode only while the industry is
    // functional.
    if (mode != IndustryTooltipMode.NORMAL || isFunctional()) {
        boolean works = JKF_Industries.jkf_orbitalworks.equals(getId());
        if (works) {
            float total = JKF_ORBITAL_WORKS_QUALITY_BONUS;
            // Example: 0.5 becomes "+50%"; a negative value would switch to the negative color and
            // drop the plus sign.
            String totalStr = "+" + Math.round(total * 100f) + "%";
            Color h = Misc.getHighlightColor();
            if (total < 0) {
                h = Misc.getNegativeHighlightColor();
                totalStr = "" + Math.round(total * 100f) + "%";
            }
            float opad = 10f;


            if (total >= 0) {
                tooltip.addPara("Ship quality: %s", opad, h, new String[]{"" + totalStr});
                tooltip.addPara("*Quality bonus only applies for the largest ship producer in the faction.", Misc.getGrayColor(), opad);
            }
        }
    }
}

@Override
public boolean showWhenUnavailable() {
    // Keeps the industry out of the build list whenever it cannot be built.
    return false;
}
}
