/*
 * On-fire effect that, while the firing ship's system is active, replaces each fired shot with one
 * of spec WEAPON_ID at the same spot and facing, moving with the ship's velocity.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public class JKF_ArtilleryPosition_OnFire implements OnFireEffectPlugin {

	public static final String WEAPON_ID = "JKF_PJ_TQW_TQ2_L";

	@Override
	public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
		// Any missing object or an inactive system leaves the original shot untouched.
		if (weapon == null || weapon.getShip() == null || weapon.getShip().getSystem() == null
			|| !weapon.getShip().getSystem().isStateActive() || engine == null || projectile == null) return;

		engine.spawnProjectile(weapon.getShip(), weapon, WEAPON_ID,
								projectile.getLocation(), projectile.getFacing(), weapon.getShip().getVelocity());
		engine.removeEntity(projectile);
	}
}
