/*
 * Ship-system script that sets the ammo of the ship's weapons whose id begins with a fixed prefix:
 * one shot while ACTIVE, and none in the other states except OUT or after unapply. The status line
 * shows during ACTIVE and OUT.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

public class jkf_shild_df extends BaseShipSystemScript {

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		// Ammo is set back to 1 on every ACTIVE frame, so a shot that is fired is restored on the
		// next frame.
		if(state == State.ACTIVE ) {
			for(WeaponAPI weapon : ship.getAllWeapons()) {
				if(weapon.getId().startsWith("JKF_PD_Laser_L_SYS")) {
					weapon.setAmmo(1);
				}
			}
		}else if(state == State.OUT ) {
			//do nothing
		}else {
			// IN and every other state except OUT empty the ammo; OUT leaves it as ACTIVE last set
			// it.
			for(WeaponAPI weapon : ship.getAllWeapons()) {
				if(weapon.getId().startsWith("JKF_PD_Laser_L_SYS")) {
					weapon.setAmmo(0);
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
		for(WeaponAPI weapon : ship.getAllWeapons()) {
			if(weapon.getId().startsWith("JKF_PD_Laser_L_SYS")) {
				weapon.setAmmo(0);
			}
		}
	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		// Only the first status slot carries the message.
		if ((state ==State.OUT || state == State.ACTIVE) && index == 0) {
			return new StatusData("超级PD系统激活", false);
		}
		return null;
	}
}
