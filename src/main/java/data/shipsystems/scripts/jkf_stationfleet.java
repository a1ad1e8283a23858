/*
 * Ship-system script that spawns a group of allied ships once per ship, when the system becomes
 * ACTIVE. FLEET_LIST maps a base hull id to a list of slots, and each slot lists variants from
 * which one is picked at random; hulls without an entry use the default group. deployFleet lines
 * the spawned ships up beyond the owner's edge of the map, facing into it, and a custom data flag
 * then blocks any further use.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class jkf_stationfleet extends BaseShipSystemScript {
	public static final float OFFSET = 2000f;
	/**
	 * Each inner array is one ship slot, so the number of slots sets how many ships are spawned.
	 */
	public static final Map<String, String[][]> FLEET_LIST = new HashMap<>();
	
	static {
        String[][] fleet0 = {{"dominator_Assault"}};
		FLEET_LIST.put("default", fleet0);
        String[][] fleet1 = {{"JKF_SHIELD_SP1_st", "JKF_SHIELD_standard_st"},{"JKF_RINGBLADE_SP1_st", "JKF_RINGBLADE_SP2_st"}};
        FLEET_LIST.put("JKF_TJstationlv1", fleet1);
		String[][] fleet2 = {{"JKF_onslaught_SP1_st", "JKF_onslaught_standard_st"},{"JKF_EMXL_standard_st"}};
        FLEET_LIST.put("JKF_TJstationlv2", fleet2);
		String[][] fleet3 = {{"JKF_SWORD_Special1_st", "JKF_SWORD_Special2_st"},{"JKF_EMXL_standard_st"},{"JKF_HUNTER_SP2_st", "JKF_HUNTER_standard_st"}};
        FLEET_LIST.put("JKF_TJstationlv3", fleet3);
		String[][] fleet4 = {{"JKF_Alian_opt_SP1_st"}, {"JKF_SWORD_Special1_st", "JKF_HUNTER_standard_st"}, {"JKF_onslaught_SP1_st", "JKF_EMXL_standard_st"}};
        FLEET_LIST.put("JKF_TJstationlv4", fleet4);
 	}
	
	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		if (state == State.ACTIVE && notUsed(ship)) {
			// The flag is set before spawning, so later ACTIVE frames and isUsable see the system
			// as already used.
			ship.setCustomData("jkf_stationfleet_used", true);
			if (ship.getHullSpec() != null) {
				String shipid = ship.getHullSpec().getBaseHullId();
				if (FLEET_LIST.containsKey(shipid)) {
					String[][] fleet = FLEET_LIST.get(shipid);
					// Ships join the ship's original owner, at positions laid out around the map
					// centre (0, 0).
					deployFleet(ship.getOriginalOwner(),fleet,new Vector2f(0f,0f));
				} else if (FLEET_LIST.containsKey("default")) {
					String[][] fleet = FLEET_LIST.get("default");
					deployFleet(ship.getOriginalOwner(),fleet,new Vector2f(0f,0f));
				}
			}
		}
	}
	
	private void deployFleet(int owner,String[][] fleet,Vector2f center) {
		int num = fleet.length;
		float count = 0f;
		float facing = 270f;
		float height = Global.getCombatEngine().getMapHeight();
		// Slots are spread evenly across the map width, less OFFSET on each side: a width of 16000
		// with 3 slots gives a span of 12000, a spacing of 3000, and x = -3000, 0 and 3000.
		float width = Global.getCombatEngine().getMapWidth() - 2*OFFSET;
		float dista = width/(num+1f);
		float start = center.getX() - width*0.5f;
		// Side 0 spawns 500 units below the bottom edge, facing up; any other side spawns 500
		// units above the top edge, facing down.
		float y = center.getY()+height/2 + 500f;
		if (owner == 0) {
			facing = 90f;
			y = center.getY() - height/2 - 500f;
		}
		for (String[] fleetship:fleet) {
			count += 1f;
			float x = start + dista*count;
			// Picks an index from 0 to length-1 with equal chance.
			String sship = fleetship[(int) (fleetship.length * Math.random())];
			ShipAPI newship = Global.getCombatEngine().getFleetManager(owner).spawnShipOrWing(sship, new Vector2f(x,y), facing,5f);
			newship.setAlly(true);
		}
	}
	
	/**
	 * Stays true until apply has spawned the group for this ship.
	 */
	public static boolean notUsed(ShipAPI ship) {
		return !ship.getCustomData().containsKey("jkf_stationfleet_used");
	}

	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		return notUsed(ship);
	}
}
