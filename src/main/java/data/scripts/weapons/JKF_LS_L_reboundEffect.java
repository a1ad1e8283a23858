/*
 * Adds bonus damage, impact effects and rebounding to one shot type, and limits that shot's
 * friendly fire. A non-shield hit on a ship may deal extra fragmentation damage, and near the
 * camera the hit draws flares and particles. A hit on anything but a projectile may spawn a
 * deflected follow-up shot, and the rebound count is kept in each projectile's custom data under
 * KEY. advance gives the weapon's ship one damage listener, which scales down this shot's damage
 * against its own side.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.MagicLensFlare;
import data.scripts.util.MagicRender;

import java.awt.Color;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class JKF_LS_L_reboundEffect implements OnHitEffectPlugin, EveryFrameWeaponEffectPlugin{

	/**
	 * On 35% of non-shield ship hits, bonus damage is drawn from 150 to 300.
	 */
	private static final int HITEFT_DAMAGE_MIN = 150;
	private static final int HITEFT_DAMAGE_MAX = 300;
	private static final float HITEFT_PERCENT = 0.35f;
	private ShipAPI ship;

	private static final Color EXPLOSION_COLOR = new Color(196, 3, 3, 255);



	private static final Color PARTICLE_COLOR = new Color(255, 100, 100, 255);
	private static final float PARTICLE_SIZE = 5f;
	private static final float PARTICLE_BRIGHTNESS = 150f;
	private static final float PARTICLE_DURATION = 3f;
	private static final int PARTICLE_COUNT = 6;
	private static final float CONE_ANGLE = 150f;
	private static final float VEL_MIN = 0.10f;
	private static final float VEL_MAX = 0.15f;
	private static final float A_2 = CONE_ANGLE * 0.5f;

	private static final String WEAPON_ID = "JKF_PJ_TQGD_L_LS_L";
	private static final String PROJ_ID = "JKF_PJ_TQGD_L_LS_shot_L";

	/**
	 * This key is both the custom data key for the rebound count and the source id of the
	 * friendly-fire multiplier.
	 */
	private static final String KEY = "jkf_rebound_datakey";
	private static final int MAX_REBOUND = 5;
	private static final float OFFSET = 30f;

	private static final float DAMAGE_ALLY_MULT = 0.2f;

	private static final float REFLECT_ARC = 30f;

	@Override
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {

		if(target instanceof ShipAPI && !shieldHit){
			if (Math.random() <= HITEFT_PERCENT) {
				engine.applyDamage(
						target,
						point,
						MathUtils.getRandomNumberInRange(HITEFT_DAMAGE_MIN, HITEFT_DAMAGE_MAX),
						DamageType.FRAGMENTATION,
						0f,
						false,
						false,
						projectile.getSource()
				);
				if (MagicRender.screenCheck(0.2f, point)) {
					MagicLensFlare.createSmoothFlare(engine, projectile.getSource(), point, 50, 400, 0, new Color(255,23,23),new Color(200,200,200));
				}
			}
		}

		if (MagicRender.screenCheck(0.2f, point)) {
			//涟漪
			MagicLensFlare.createSharpFlare(engine, projectile.getSource(), point, 6, 300, 0, new Color(255,20,145),new Color(255,20,20));
			float speed = projectile.getVelocity().length();
			float facing = projectile.getFacing();
			for (int i = 0; i <= PARTICLE_COUNT; i++) {
				float angle = MathUtils.getRandomNumberInRange(facing - A_2, facing + A_2);
				// Negative speeds send the particles backward: at a shot speed of 1000, each one
				// moves 100 to 150 units per second opposite its angle. Because the loop bound is
				// inclusive, seven particles are added.
				float vel = MathUtils.getRandomNumberInRange(speed * -VEL_MIN, speed * -VEL_MAX);
				Vector2f vector = MathUtils.getPointOnCircumference(null, vel, angle);
				engine.addHitParticle(
						point,
						vector,
						PARTICLE_SIZE,
						PARTICLE_BRIGHTNESS,
						PARTICLE_DURATION,
						PARTICLE_COLOR
				);
			}
		}

		if (target instanceof DamagingProjectileAPI) return; // just hit a projectile, nothing else to do
		//hit engine/armor/hull
		int num=0;



		// A shot without the key counts as 0 rebounds.
		if (projectile.getCustomData().containsKey(KEY)) {
			num=(int) projectile.getCustomData().get(KEY);
		}

		if (num < MAX_REBOUND && num !=-1) {
			// Marking the shot with -1 first stops this projectile from rebounding again if it
			// reports another hit.
			projectile.setCustomData(KEY, -1);
			// ang points from the target's center through the hit point. The new facing is turned
			// 60 to 90 degrees to a random side, so ang 0 with an offset of -75 gives a facing of
			// -75.
			float ang = Misc.getAngleInDegreesStrict(target.getLocation(), point);
			float offset = 60 + REFLECT_ARC * (float) Math.random();
			if (Math.random() < 0.5) offset *= -1f;
			Vector2f loc = new Vector2f(point.getX() + OFFSET * (float) Math.cos(ang / Misc.DEG_PER_RAD), point.getY() + OFFSET * (float) Math.sin(ang / Misc.DEG_PER_RAD));
			DamagingProjectileAPI newProj = (DamagingProjectileAPI) Global.getCombatEngine().spawnProjectile(
					projectile.getSource(), projectile.getWeapon(), WEAPON_ID, loc, ang + offset, target.getVelocity()
			);
			// A shot carrying 4 spawns one carrying 5, and a shot carrying 5 spawns nothing, so
			// one chain rebounds at most five times.
			newProj.setCustomData(KEY, num + 1); // remember how many times we've reflected
		}
	}

	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		// This runs every frame, but the class check keeps each ship to a single listener.
		if (weapon.getShip() != null) {
			if (!weapon.getShip().hasListenerOfClass(JKF_reboundEffect_DDM.class)) {
				weapon.getShip().addListener(new JKF_reboundEffect_DDM());
			}

		}
	}

	private static class JKF_reboundEffect_DDM implements DamageDealtModifier {
		public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
			// only damage dealt by projectiles
			if (param instanceof DamagingProjectileAPI) {
				DamagingProjectileAPI proj = (DamagingProjectileAPI) param;
				// only friendly fire is reduced
				if (proj.getOwner() != target.getOwner()) return null;
				// apply 80% damage reduction if the projectile was fired from this weapon
				if (PROJ_ID.equals(proj.getProjectileSpecId())) {
					// Friendly hits by PROJ_ID shots keep 20% of their damage. Returning KEY
					// reports the change, and returning null leaves the damage alone.
					damage.getModifier().modifyMult(KEY, DAMAGE_ALLY_MULT);
					return KEY;
				}
			}
			return null;
		}
	}
}
