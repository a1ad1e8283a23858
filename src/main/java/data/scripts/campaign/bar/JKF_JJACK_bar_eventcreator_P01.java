/*
 * Supplies the bar event manager with a new JKF_JJACK_bar_event_P01 and logs each creation. The
 * creator is marked priority, with a very large accepted timeout.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventCreator;

public class JKF_JJACK_bar_eventcreator_P01 extends BaseBarEventCreator {

	@Override
	public PortsideBarEvent createBarEvent() {
		Global.getLogger(this.getClass()).info("JJACK Event stage 2 created");
		return new JKF_JJACK_bar_event_P01();
	}


	@Override
	public float getBarEventAcceptedTimeoutDuration() {
		// The active duration is not overridden, so BaseBarEventCreator's default applies.
		return 10000000000f;
	}

	@Override
	public boolean isPriority() {
		return true;
	}
}
