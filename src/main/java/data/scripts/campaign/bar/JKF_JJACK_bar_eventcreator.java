/*
 * Supplies the bar event manager with a new JKF_JJACK_bar_event, logging each creation. The
 * creator is marked priority, and both its accepted-timeout and active durations are set to
 * 10000000000f.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventCreator;

public class JKF_JJACK_bar_eventcreator extends BaseBarEventCreator {

	@Override
	public PortsideBarEvent createBarEvent() {
		Global.getLogger(this.getClass()).info("JJACK Event stage 1 created");
		return new JKF_JJACK_bar_event();
	}


	@Override
	public float getBarEventAcceptedTimeoutDuration() {
		// A timeout this large means an accepted event does not time out within any normal game.
		return 10000000000f;
	}

	@Override
	public float getBarEventActiveDuration() {
		return 10000000000f;
	}

	@Override
	public boolean isPriority() {
		return true;
	}
}
