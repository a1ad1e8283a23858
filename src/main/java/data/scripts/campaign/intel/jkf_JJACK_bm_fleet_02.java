package data.scripts.campaign.intel;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;

import java.util.HashMap;
import java.util.Map;

import data.scripts.campaign.bar.JKF_JJACK_Search;

/**
 * Bounty mission started by bar event P02; beating its fleet moves the JJACK chain to Step7.
 */
public class jkf_JJACK_bm_fleet_02 extends JKF_BaseBountyMission {
	public jkf_JJACK_bm_fleet_02(InteractionDialogAPI dialog) {
		super(dialog);
	}

	/**
	 * The rebel squad of the video: gold armour with dark red trim, a well-armed mid-sized fleet.
	 */
	@Override
	protected void spawnFleet() {
		// Unlike the remnant bounty, the first two arguments are false and null, so no AI core id
		// is given for this captain.
		PersonAPI commander = createCaptain(false, null, "叛军", "舰长", null, FullName.Gender.ANY, "jkf", Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER, "aggressive", 10, 4, OfficerManagerEvent.SkillPickPreference.ANY, null);
		// Escorts map variant ids to counts: two of each sail beside the flagship.
		Map<String, Integer> otherShips = new HashMap<>();
		otherShips.put("JKF_HUNTER_standard_st", 2);
		otherShips.put("JKF_EMXL_standard_st", 2);
		fleet = createFleet("极客叛军", "jkf", "personBounty", "叛军旗舰", "JKF_onslaught_SP1_st", commander, otherShips, 300, "jkf", 1.5f, orbit, FleetAssignment.ORBIT_PASSIVE, orbit, true, false);
		// Without this the fleet could despawn on its own, and the chain would have no target left
		// to beat.
		fleet.setNoAutoDespawn(true);
		// The listener holds this mission, so the fleet's defeat reaches reportSuccess and the
		// stage moves.
		fleet.addEventListener(new BountySuccessListener(this, fleet, true, 0.5f));
	}

	/**
	 * Step7 follows Step5 from bounty 01; the stages must stay in that order.
	 */
	@Override
	protected void reportSuccess() {
		JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step7);
	}
}
