/*
 * A stronger form of jkf_SP_hull: +20% hull, +10% armor, +30% flux capacity, and the same 20%
 * faster CR drain. It blocks both safetyoverrides and adaptiveshields, refusing either when
 * fitting and stripping either with a MagicLib warning if it is present at ship creation.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;

import java.util.HashSet;
import java.util.Set;

import org.magiclib.util.MagicIncompatibleHullmods;

public class jkf_SP_hull_s extends BaseLogisticsHullMod {
	public static final float jkf_HULL_BONUS = 20;
    public static final float jkf_armor_BONUS = 10;
	public static final float jkf_flux_BONUS = 30;
    public static final float jkf_DEGRADE_INCREASE_PERCENT = 20;

	/**
	 * Holds both blocked IDs. The literal checks below must list the same IDs for fitting to be
	 * refused.
	 */
	private final Set<String> BLOCKED_HULLMODS = new HashSet<>();
	public jkf_SP_hull_s() {
		BLOCKED_HULLMODS.add("safetyoverrides");
		BLOCKED_HULLMODS.add("adaptiveshields");
	}
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getHullBonus().modifyPercent(id, jkf_HULL_BONUS);
		stats.getArmorBonus().modifyPercent(id, jkf_armor_BONUS);
        stats.getFluxCapacity().modifyPercent(id, jkf_flux_BONUS);
		
		// The CR loss rate rises by 20%, the same as the weaker version.
		stats.getCRLossPerSecondPercent().modifyPercent(id, jkf_DEGRADE_INCREASE_PERCENT);
	}	
	
	@Override
	public boolean isApplicableToShip(ShipAPI ship) {
		if (ship.getVariant().hasHullMod("safetyoverrides")) {
			return false;
		}
		if (ship.getVariant().hasHullMod("adaptiveshields")) {
			return false;
		}
		return super.isApplicableToShip(ship);
	}
	
	@Override
	public String getUnapplicableReason(ShipAPI ship) {
		if (ship.getVariant().hasHullMod("safetyoverrides")) {
			return "无法与安全超载模块共用";
		}
		
		// When both mods are present, the safetyoverrides message is the one shown, because it is
		// checked first.
		if (ship.getVariant().hasHullMod("adaptiveshields")) {
			return "无法与全角护盾转化器共用";
		}
		return super.getUnapplicableReason(ship);
	}

	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		for (String tmp : BLOCKED_HULLMODS) {
			if (ship.getVariant().getHullMods().contains(tmp)) {
				// Each blocked mod found is removed separately, each with its own warning naming
				// this mod.
				MagicIncompatibleHullmods.removeHullmodWithWarning(ship.getVariant(),tmp,"jkf_SP_hull_s");

			}

		}
	}
	
	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		// Indexes 0 to 3 give hull, armor, flux and CR loss as whole percents, e.g. "20%". Other
		// indexes return null.
		if (index == 0) return "" + (int) jkf_HULL_BONUS + "%";
        if (index == 1) return "" + (int) jkf_armor_BONUS + "%";
        if (index == 2) return "" + (int) jkf_flux_BONUS + "%";
		if (index == 3) return "" + (int) jkf_DEGRADE_INCREASE_PERCENT + "%";
		return null;
	}	
	
	

	
}
