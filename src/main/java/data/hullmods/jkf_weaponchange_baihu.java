/*
 * Cycles the weapon in one slot through four weapons, each tied to a marker hull mod. Before the
 * ship is built, if no marker is on the variant, the weapon in the slot is replaced by the next
 * one in the cycle, or by a random one when the slot is empty. The matching marker is then added,
 * so later passes leave the slot as it is. After creation, for a ship whose original owner is
 * below zero, any cargo stacks holding one of the four weapons are taken out of the player fleet's
 * cargo.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

import java.util.HashMap;
import java.util.Map;

import org.lazywizard.lazylib.MathUtils;

public class jkf_weaponchange_baihu extends BaseHullMod
{

	/**
	 * Weapon ids to install, by index; the same values decide which cargo stacks are removed.
	 */
	public Map<Integer, String> JKF_WEAPON_RIGHT_SELECTOR = new HashMap<>();

	{
		JKF_WEAPON_RIGHT_SELECTOR.put(0, "JKF_baihu_r_fist");
		JKF_WEAPON_RIGHT_SELECTOR.put(1, "JKF_baihu_cutlaser_L");
		JKF_WEAPON_RIGHT_SELECTOR.put(2, "JKF_baihu_shotgun_R");
		JKF_WEAPON_RIGHT_SELECTOR.put(3, "JKF_baihu_lighting_bot_R");
	}

	private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_RIGHT;
	private final Map<Integer, String> JKF_WEAPON_RIGHTSWITCH;
	private final String JKF_bhW_rightslotID;

	public jkf_weaponchange_baihu()
	{
		// maps the currently installed weapon to the index of the next one in the cycle
		JKF_WEAPON_SWITCH_TO_RIGHT = new HashMap<>();
		// The cycle runs fist, shotgun, cutlaser, lighting_bot, and then back to fist.
		JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_cutlaser_L", 3);
		JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_r_fist", 2);
		JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_shotgun_R", 1);
		JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_lighting_bot_R", 0);
		JKF_WEAPON_RIGHTSWITCH = new HashMap<>();
		// One marker hull mod per index; the same index picks the weapon from
		// JKF_WEAPON_RIGHT_SELECTOR.
		JKF_WEAPON_RIGHTSWITCH.put(0, "jkf_selector_R_fist");
		JKF_WEAPON_RIGHTSWITCH.put(1, "jkf_selector_R_cutlaser");
		JKF_WEAPON_RIGHTSWITCH.put(2, "jkf_selector_R_shotgun");
		JKF_WEAPON_RIGHTSWITCH.put(3, "jkf_selector_R_lighting_bot");
		JKF_bhW_rightslotID = "jkf_bh_rhw";
	}

	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id)
	{
		boolean toWSwitchRight = true;
		int numMods = 0;
		// Any single marker on the variant stops the switch; the bound of 4 relies on both maps
		// using indices 0 to 3.
		for (int i = 0; i < JKF_WEAPON_SWITCH_TO_RIGHT.size(); i++)
		{
			if (stats.getVariant().getHullMods().contains(JKF_WEAPON_RIGHTSWITCH.get(i)))
			{
				toWSwitchRight = false;
				numMods++;
			}
		}
		if (toWSwitchRight)
		{
			boolean random = false;
			int selected;
			// The installed weapon's id must be a key of the cycle map, because a missing key
			// gives null where an int is needed.
			if (stats.getVariant().getWeaponSpec(JKF_bhW_rightslotID) != null)
				selected = JKF_WEAPON_SWITCH_TO_RIGHT.get(stats.getVariant().getWeaponSpec(JKF_bhW_rightslotID).getWeaponId());
			else
			{
				selected = MathUtils.getRandomNumberInRange(0, JKF_WEAPON_SWITCH_TO_RIGHT.size() - 1);
				random = true;
			}
			stats.getVariant().addMod(JKF_WEAPON_RIGHTSWITCH.get(selected));
			// The slot is cleared before the new weapon is added, so it ends up holding only the
			// chosen weapon.
			stats.getVariant().clearSlot(JKF_bhW_rightslotID);
			String toInstallRight = JKF_WEAPON_RIGHT_SELECTOR.get(selected);
			stats.getVariant().addWeapon(JKF_bhW_rightslotID, toInstallRight);
			// Weapon groups are rebuilt only when the slot started empty and the weapon was picked
			// at random.
			if (random) stats.getVariant().autoGenerateWeaponGroups();
		}

	}

	@Override
	public void applyEffectsAfterShipCreation(ShipAPI ship, String id)
	{
		// Only ships whose original owner is below zero get this cargo clean-up.
		if (ship.getOriginalOwner() < 0)
		{
			// Each link of the chain is tested before the next one is used, so no call is made on
			// a null sector, fleet, cargo or stack list, and an empty list skips the loop.
			if (Global.getSector() != null
					&& Global.getSector().getPlayerFleet() != null
					&& Global.getSector().getPlayerFleet().getCargo() != null
					&& Global.getSector().getPlayerFleet().getCargo().getStacksCopy() != null
					&& !Global.getSector().getPlayerFleet().getCargo().getStacksCopy().isEmpty())
			{
				for (CargoStackAPI s : Global.getSector().getPlayerFleet().getCargo().getStacksCopy())
				{
					// Only weapon stacks whose weapon id is one of the four selector values are
					// removed, and always as whole stacks.
					if (s.isWeaponStack() && JKF_WEAPON_RIGHT_SELECTOR.containsValue(s.getWeaponSpecIfWeapon().getWeaponId()))
					{
						Global.getSector().getPlayerFleet().getCargo().removeStack(s);
					}
				}
			}
		}
	}

	@Override
	public String getDescriptionParam(int index, HullSize hullSize)
	{
		// Indices 0-3 map to the fixed letters A to D; any other index gives no parameter.
		if (index == 0) return "A";
		if (index == 1) return "B";
		if (index == 2) return "C";
		if (index == 3) return "D";
		return null;
	}

	@Override
	public boolean isApplicableToShip(ShipAPI ship)
	{
		// Open to any hull whose id begins with JKF_.
		return ship.getHullSpec().getHullId().startsWith("JKF_");
	}
}
