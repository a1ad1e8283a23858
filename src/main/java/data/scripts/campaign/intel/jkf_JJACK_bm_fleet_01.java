package data.scripts.campaign.intel;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;

import data.scripts.campaign.bar.JKF_JJACK_Search;

/**
 * Bounty mission started by bar event P01; beating its fleet moves the JJACK chain to Step5.
 */
public class jkf_JJACK_bm_fleet_01 extends JKF_BaseBountyMission {
	public jkf_JJACK_bm_fleet_01(InteractionDialogAPI dialog) {
		super(dialog);
	}

	/**
	 * Success only moves the shared JJACK stage; this override does nothing else.
	 */
	@Override
	protected void reportSuccess() {
		JKF_JJACK_Search.setStage(JKF_JJACK_Search.JKF_JJACK_Step.JKF_JJACK_Step5);
	}
}
