/*
 * Trades handling and two other hull mods for armor and venting. Before the ship is built, it adds
 * flat armor by hull size, cuts acceleration, deceleration, turn acceleration and top turn rate by
 * 5 percent, scales EMP damage taken by 0.75 and raises vent rate by 30 percent. The two hull mods
 * listed in the constructor are refused in isApplicableToShip and, if still present after
 * creation, removed with a warning. getDescriptionParam feeds the tooltip from the same constants
 * and map.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.magiclib.util.MagicIncompatibleHullmods;

public class jkf_vf extends BaseLogisticsHullMod
{

    public jkf_vf()
    {
        // BLOCKED_HULLMODS can be filled here even though it is declared further down, because
        // field initializers run before the constructor body.
        BLOCKED_HULLMODS.add("safetyoverrides");
        BLOCKED_HULLMODS.add("fluxbreakers");
    }

    public static final float FLUX_RESISTANCE = 25f;
    public static final float VENT_RATE_BONUS = 30f;
    public static final float MANEUVER_PENALTY = 5f;
    /**
     * Flat armor by hull size. It is a raw map, so reads cast to Float, and a hull size not listed
     * has no entry.
     */
    private static Map mag = new HashMap();

    static
    {
        mag.put(HullSize.FRIGATE, 50f);
        mag.put(HullSize.DESTROYER, 100f);
        mag.put(HullSize.CRUISER, 150f);
        mag.put(HullSize.CAPITAL_SHIP, 200f);
    }

    private final Set<String> BLOCKED_HULLMODS = new HashSet<>();

    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id)
    {
        stats.getArmorBonus().modifyFlat(id, (Float) mag.get(hullSize));
        // 1 - 5/100 gives a 0.95 multiplier, applied to each of the four handling stats.
        stats.getAcceleration().modifyMult(id, 1f - MANEUVER_PENALTY / 100f);
        stats.getDeceleration().modifyMult(id, 1f - MANEUVER_PENALTY / 100f);
        stats.getTurnAcceleration().modifyMult(id, 1f - MANEUVER_PENALTY / 100f);
        stats.getMaxTurnRate().modifyMult(id, 1f - MANEUVER_PENALTY / 100f);
        stats.getEmpDamageTakenMult().modifyMult(id, 0.75f);
        // modifyPercent adds 30 percent to the vent rate instead of multiplying it by 30.
        stats.getVentRateMult().modifyPercent(id, VENT_RATE_BONUS);
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship)
    {
        // These checks run before the base class, so either blocked mod refuses the ship outright.
        if (ship.getVariant().hasHullMod("safetyoverrides") || ship.getVariant().hasHullMod("fluxbreakers"))
        {
            return false;
        }
        return super.isApplicableToShip(ship);
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship)
    {
        // Uses the same order as isApplicableToShip to name whichever blocked mod is present;
        // otherwise it falls back to the base class reason.
        if (ship.getVariant().hasHullMod("safetyoverrides"))
        {
            return "无法与安全超载模块共用";
        } else if (ship.getVariant().hasHullMod("fluxbreakers"))
        {
            return "无法与幅散管道扩容共用";
        } else
        {
            return super.getUnapplicableReason(ship);
        }
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id)
    {
        // Handles a blocked mod that ended up on the variant anyway; this mod's id is passed as
        // the cause of the removal.
        for (String tmp : BLOCKED_HULLMODS)
        {
            if (ship.getVariant().getHullMods().contains(tmp))
            {
                MagicIncompatibleHullmods.removeHullmodWithWarning(ship.getVariant(), tmp, "jkf_vf");
            }
        }
    }

    @Override
    public String getDescriptionParam(int index, HullSize hullSize)
    {
        // Indices 0-3 give the armor bonus for each hull size as a whole number, so index 2 gives
        // "150". Indices 4-6 give percentages such as "5%", and any other index gives null.
        if (index == 0)
        {
            return "" + ((Float) mag.get(HullSize.FRIGATE)).intValue();
        }
        if (index == 1)
        {
            return "" + ((Float) mag.get(HullSize.DESTROYER)).intValue();
        }
        if (index == 2)
        {
            return "" + ((Float) mag.get(HullSize.CRUISER)).intValue();
        }
        if (index == 3)
        {
            return "" + ((Float) mag.get(HullSize.CAPITAL_SHIP)).intValue();
        }
        if (index == 4)
        {
            return (int) MANEUVER_PENALTY + "%";
        }
        if (index == 5)
        {
            return (int) FLUX_RESISTANCE + "%";
        }
        if (index == 6)
        {
            return (int) VENT_RATE_BONUS + "%";
        }
        return null;
    }
}
