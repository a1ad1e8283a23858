/*
 * A logistics hullmod that raises hull, armor and flux capacity by percents and makes CR drain 20%
 * faster. It cannot be fitted alongside safetyoverrides. If that mod is still on the variant when
 * the ship is created, it is removed with a MagicLib warning.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;

import java.util.HashSet;
import java.util.Set;

import org.magiclib.util.MagicIncompatibleHullmods;

public class jkf_SP_hull extends BaseLogisticsHullMod {
	public static final float jkf_HULL_BONUS = 10;
    public static final float jkf_armor_BONUS = 5;
	public static final float jkf_flux_BONUS = 20;
    public static final float jkf_DEGRADE_INCREASE_PERCENT = 20;


	/**
	 * Filled per instance in the constructor, and read only by applyEffectsAfterShipCreation.
	 * Adding an ID here only removes that mod after creation. Blocking the fit also needs the
	 * literal checks in isApplicableToShip and getUnapplicableReason.
	 */
	private final Set<String> BLOCKED_HULLMODS = new HashSet<>();
	public jkf_SP_hull() {
		BLOCKED_HULLMODS.add("safetyoverrides");
	}
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getHullBonus().modifyPercent(id, jkf_HULL_BONUS);
		stats.getArmorBonus().modifyPercent(id, jkf_armor_BONUS);
        stats.getFluxCapacity().modifyPercent(id, jkf_flux_BONUS);
		
		// A percent increase on CR loss per second, so the drain is multiplied by 1.2.
		stats.getCRLossPerSecondPercent().modifyPercent(id, jkf_DEGRADE_INCREASE_PERCENT);
	}	
	
	@Override
	public boolean isApplicableToShip(ShipAPI ship) {
		if (ship.getVariant().hasHullMod("safetyoverrides")) {
			return false;
		}
		return super.isApplicableToShip(ship);
	}
	
	@Override
	public String getUnapplicableReason(ShipAPI ship) {
		// Uses the same condition as isApplicableToShip, so the reason shown matches the refusal.
		if (ship.getVariant().hasHullMod("safetyoverrides")) {
			return "无法与安全超载模块共用";
		}
		return super.getUnapplicableReason(ship);
	}

	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		for (String tmp : BLOCKED_HULLMODS) {
			if (ship.getVariant().getHullMods().contains(tmp)) {
				// The third argument names this mod as the cause in the warning.
				MagicIncompatibleHullmods.removeHullmodWithWarning(ship.getVariant(),tmp,"jkf_SP_hull");

			}

		}
	}
	
	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		// Indexes 0 to 3 show hull, armor, flux and CR loss as whole percents, e.g. "10%". Any
		// other index returns null.
		if (index == 0) return "" + (int) jkf_HULL_BONUS + "%";
        if (index == 1) return "" + (int) jkf_armor_BONUS + "%";
        if (index == 2) return "" + (int) jkf_flux_BONUS + "%";
		if (index == 3) return "" + (int) jkf_DEGRADE_INCREASE_PERCENT + "%";
		return null;
	}	
	
	

	
}
