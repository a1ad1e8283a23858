/*
 * Ship-system script that boosts a carrier's fighter wings. At full effect level it lowers each
 * bay's replacement rate in exchange for fast replacements and extra deployments, and it tags the
 * fighters alive at that moment. During OUT, tagged fighters get a damage bonus and later
 * replacements get a damage penalty, each marked with a colored jitter. unapply removes the tags
 * and the damage modifiers, and isUsable always allows activation.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.FighterLaunchBayAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.awt.Color;

public class jkf_qxyxts extends BaseShipSystemScript {
	/**
	 * Percent modifiers: +50 gives the original fighters 1.5 times their damage, and -66.6667
	 * leaves replacements about one third of their damage.
	 */
	public static final float DAMAGE_BONUS = 50f;
	public static final float BACK_FIGHTER_BONUS = -66.6667f;
	public static final Color OLD_COLOR = new Color(255, 213, 0, 255);
	public static final Color NEW_COLOR = new Color(0, 196, 255, 255);

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}

		// This branch runs on every frame at full effect level, so the rate cut and the grants
		// below repeat on each such frame.
		if (effectLevel == 1f) {
			// The flag is read before it is set, so tagged is false only on the first full-level
			// frame since the last unapply.
			boolean tagged = ship.getCustomData().containsKey(id + "_tagged");
			ship.setCustomData(id + "_tagged", true);
			float minRate = Global.getSettings().getFloat("minFighterReplacementRate");
			for (FighterLaunchBayAPI bay : ship.getLaunchBaysCopy()) {
				if (bay.getWing() == null) {
					continue;
				}
				int fighternum = 0;
				fighternum = bay.getWing().getWingMembers().size();
				// The rate drops by a quarter, scaled by the share of the wing still alive, and is
				// floored at the game's minimum: a full 4-fighter wing at rate 1.0 goes to 0.75.
				float rate = Math.max(minRate, bay.getCurrRate() - 0.25f * fighternum / bay.getWing().getSpec().getNumFighters());
				bay.setCurrRate(rate);
				bay.makeCurrentIntervalFast();

				for (ShipAPI fighter : bay.getWing().getWingMembers()) {
					// Tags the fighters alive at the first full-level frame so OUT can tell them
					// apart from the replacements launched afterwards.
					if (!tagged) fighter.setCustomData(id + "_is_original", true);
				}
				// Fast replacements grow by the number of living members; extra deployments are
				// capped at the wing's size, and their limit at twice that size.
				bay.setFastReplacements(bay.getFastReplacements() + fighternum);
				bay.setExtraDeployments(Math.min(fighternum, bay.getWing().getSpec().getNumFighters()));
				bay.setExtraDeploymentLimit(Math.min(fighternum * 2, bay.getWing().getSpec().getNumFighters() * 2));
				// Extra deployments last as long as the system's OUT phase.
				bay.setExtraDuration(ship.getSystem().getSpecAPI().getOut());
			}
		} else {
			// OUT is applied on every frame, so fighters launched during OUT are picked up as they
			// join the wing.
			if (state == State.OUT) {
				for (FighterLaunchBayAPI bay : ship.getLaunchBaysCopy()) {
					if (bay.getWing() == null) {
						continue;
					}
					for (ShipAPI fighter : bay.getWing().getWingMembers()) {
						if (fighter.getCustomData().containsKey(id + "_is_original")) {
							// The modifiers are keyed by the system id, so applying them again
							// each frame replaces them rather than stacking them.
							fighter.getMutableStats().getEnergyWeaponDamageMult().modifyPercent(id, DAMAGE_BONUS);
							fighter.getMutableStats().getBallisticWeaponDamageMult().modifyPercent(id, DAMAGE_BONUS);
							fighter.getMutableStats().getMissileWeaponDamageMult().modifyPercent(id, DAMAGE_BONUS);
							fighter.setJitterUnder(new Object(), OLD_COLOR, 1f, 5, 1f, 5f);
						} else {
							fighter.getMutableStats().getEnergyWeaponDamageMult().modifyPercent(id, BACK_FIGHTER_BONUS);
							fighter.getMutableStats().getBallisticWeaponDamageMult().modifyPercent(id, BACK_FIGHTER_BONUS);
							fighter.getMutableStats().getMissileWeaponDamageMult().modifyPercent(id, BACK_FIGHTER_BONUS);
							fighter.setJitterUnder(new Object(), NEW_COLOR, 1f, 5, 1f, 5f);
						}
					}
				}
			}
		}
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		// Clears the tags and all three damage modifiers on every current wing member, whether or
		// not it was changed.
		ship.removeCustomData(id + "_tagged");
		for (FighterLaunchBayAPI bay : ship.getLaunchBaysCopy()) {
			if (bay.getWing() == null) {
				continue;
			}
			for (ShipAPI fighter : bay.getWing().getWingMembers()) {
				fighter.removeCustomData(id + "_is_original");
				fighter.getMutableStats().getEnergyWeaponDamageMult().unmodify(id);
				fighter.getMutableStats().getBallisticWeaponDamageMult().unmodify(id);
				fighter.getMutableStats().getMissileWeaponDamageMult().unmodify(id);
			}
		}
	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		return null;
	}

	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		return true;
	}
}
