package data.scripts.campaign.intel;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;

import data.scripts.campaign.bar.JKF_JJACK_Search;

/**
 * Bounty mission started by bar event P03; beating its fleet moves the JJACK chain to Step9.
 */
public class jkf_JJACK_bm_fleet_03 extends JKF_BaseBountyMission {
	public jkf_JJACK_bm_fleet_03(InteractionDialogAPI dialog) {
		super(dialog);
	}

	/**
	 * The remnant fleets patrolling the system JJACK once fled from, led by an alpha core.
	 */
	@Override
	protected void spawnFleet() {
		// Here the first two arguments are true and "alpha_core", so the commander carries an AI
		// core id.
		PersonAPI commander = createCaptain(true, "alpha_core", "余辉", "核心", null, FullName.Gender.ANY, "remnant", Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER, "reckless", 12, 6, OfficerManagerEvent.SkillPickPreference.ANY, null);
		// No escort map, unlike bounty 02. PATROL_SYSTEM keeps the fleet moving around the system
		// instead of orbiting passively.
		fleet = createFleet("余辉舰队", "remnant", "personBounty", "余辉", "radiant_Standard", commander, null, 400, "remnant", 2f, orbit, FleetAssignment.PATROL_SYSTEM, orbit, true, false);
		// This is the same pair as the other bounties: no auto-despawn, and the defeat is routed
		// to reportSuccess.
		fleet.setNoAutoDespawn(true);
		fleet.addEventListener(new BountySuccessListener(this, fleet, true, 0.5f));
	}

	/**
	 * Step9 is the last stage these three bounties set; 01 and 02 set Step5 and Step7 first.
	 */
	@Override
	protected void reportSuccess() {
		JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step9);
	}
}
