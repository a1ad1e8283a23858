/*
 * Creates a new JKF_nanoforgeEvent for each bar event, at 0.3 times the base frequency weight and
 * with double the base accepted timeout.
 */
package data.scripts.campaign.bar;

import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventCreator;

public class JKF_nanoforgeEventCreator extends BaseBarEventCreator {
	
	public PortsideBarEvent createBarEvent() {
		return new JKF_nanoforgeEvent();
	}
	
	@Override
	public float getBarEventFrequencyWeight() {
		return super.getBarEventFrequencyWeight() * 0.3f;
	}
	
	@Override
	public float getBarEventAcceptedTimeoutDuration() {
		return super.getBarEventAcceptedTimeoutDuration() * 2f;
	}
}
