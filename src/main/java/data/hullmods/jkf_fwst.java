/*
 * Ties fighter fire to the wing leader. The leader fires normally with no bonus. Followers within
 * 600 units get doubled rate of fire and ammo regeneration for energy, ballistic and missile
 * weapons, and fire only while a weapon in the leader's first group is firing. Followers farther
 * away lose the bonus and cannot fire. A ship that is not a fighter with a wing and a leader has
 * firing blocked every frame.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponGroupAPI;
import com.fs.starfarer.api.util.Misc;

public class jkf_fwst extends BaseHullMod {
	
	private static final float MAX_DISTANCE = 600f;
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) 
	{
		if (ship.isFighter() && ship.getWing()!=null && ship.getWingLeader() !=null)
		{
			ShipAPI leader = ship.getWingLeader();
			// For the leader or an out-of-range follower, the bonuses are removed under
			// "jkf_fwst". The leader then returns here, while the follower falls through to the
			// distance check, which blocks its fire.
			if (leader==ship || Misc.getDistance(ship.getLocation(), leader.getLocation()) > MAX_DISTANCE)
			{

				// The leader drops the RoF and regen bonus and fires normally. Followers get the
				// bonus only while within range, and drop it out of range.
				ship.getMutableStats().getEnergyRoFMult().unmodify("jkf_fwst");
				ship.getMutableStats().getEnergyAmmoRegenMult().unmodify("jkf_fwst");
				ship.getMutableStats().getBallisticRoFMult().unmodify("jkf_fwst");
				ship.getMutableStats().getBallisticAmmoRegenMult().unmodify("jkf_fwst");
				ship.getMutableStats().getMissileRoFMult().unmodify("jkf_fwst");
				ship.getMutableStats().getMissileAmmoRegenMult().unmodify("jkf_fwst");
				if (leader==ship) return;
			}
			float dist = Misc.getDistance(ship.getLocation(), leader.getLocation());
			if (dist > MAX_DISTANCE)
			{
				ship.blockCommandForOneFrame(ShipCommand.FIRE);
			}
			else
			{
				ship.getMutableStats().getEnergyRoFMult().modifyMult("jkf_fwst", 2f);
				ship.getMutableStats().getEnergyAmmoRegenMult().modifyMult("jkf_fwst", 2f);
				ship.getMutableStats().getBallisticRoFMult().modifyMult("jkf_fwst", 2f);
				ship.getMutableStats().getBallisticAmmoRegenMult().modifyMult("jkf_fwst", 2f);
				ship.getMutableStats().getMissileRoFMult().modifyMult("jkf_fwst", 2f);
				ship.getMutableStats().getMissileAmmoRegenMult().modifyMult("jkf_fwst", 2f);
				
				//僚機只在長機第一武器組開火時開火
				boolean leaderfire = false;
				// Group 0 is the leader's first group. If it is missing or has no firing weapon,
				// leaderfire stays false and the follower holds fire.
				if (leader.getWeaponGroupsCopy() !=null && !leader.getWeaponGroupsCopy().isEmpty() && leader.getWeaponGroupsCopy().get(0) !=null)
				{
					WeaponGroupAPI group = leader.getWeaponGroupsCopy().get(0);
					for (WeaponAPI weap : group.getWeaponsCopy())
					{
						if (weap.isFiring()) 
						{
							leaderfire = true;
							break;
						}

					}
				}
				
				if (leaderfire)
				{
					// The follower fires toward its own mouse target, not the leader's.
					ship.giveCommand(ShipCommand.FIRE, ship.getMouseTarget(), 0);				
				}
				else
				{
					ship.blockCommandForOneFrame(ShipCommand.FIRE);
				}
			}			
		}
		else
		{
			ship.blockCommandForOneFrame(ShipCommand.FIRE);
		}

		
	}
 	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) 
	{

		
		return null;
	}	
}
