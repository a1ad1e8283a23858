/*
 * Ship-system script that, while the system runs, suppresses the defenses of enemy non-fighter
 * ships within a range measured between the two ships' edges. Phase ships have their cloak blocked
 * and dropped, shieldless ships are overloaded, and shielded ships have their shields blocked and
 * lowered. apply also draws a spinning ring of particles that marks the range, and on its first
 * call it adds a rendering plugin that plays a frame animation under the ship while the system is
 * active. isUsable applies the same target test, so the system can only be activated when a target
 * is in range.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class jkf_psxk_S extends BaseShipSystemScript {
	/**
	 * Base effect range, measured edge to edge using both ships' shield radii; the ship's system
	 * range bonus scales it in both apply and isUsable.
	 */
	private static final float MAX_DISTANCE = 2200f;//影响范围
	private static final float OVERLOAD_TIME = 2.5f;
	/**
	 * The animation shows FRAMES sprites spread evenly over TOTAL_TIME seconds, which is about
	 * 11.5 frames per second.
	 */
	private static final float FRAMES = 23f;
	private static final float TOTAL_TIME = 2f;
	private static final Color COLOR_SHIELD = new Color(255, 0, 0, 255);
	private static final Color COLOR_PHASE = new Color(255, 0, 242, 255);
	private static final Color COLOR_NONE = new Color(132, 0, 255, 255);
	private static final Color COLOR_RANGE = new Color(230, 230, 20, 255);
	/**
	 * Serves both as the ring's spin speed in degrees per second and as the size of each ring
	 * particle.
	 */
	private static final float RANGE_SPEED = 20;
	private static final int RANGE_NUM = 36;
	/**
	 * Set after the first apply call, so the rendering plugin is added only once per script
	 * instance.
	 */
	protected boolean done = false;
	protected float init_ang = 0f;

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		// A ship of owner 1 targets side 0; a ship of any other owner targets side 1.
		int enemy = 1;
		if (ship.getOwner() == 1) {
			enemy = 0;
		}
		Vector2f sl = ship.getLocation();
		// 释放特效
		if (!done) {
			Global.getCombatEngine().addLayeredRenderingPlugin(new jkf_psxk_effect(ship));
			done = true;
		}
		// Range after the system range bonus; with no bonus it stays at 2200.
		float range = ship.getMutableStats().getSystemRangeBonus().computeEffective(MAX_DISTANCE);
		for (ShipAPI target : Global.getCombatEngine().getShips()) {
			if (target == ship) {
				continue;
			}
			if (target.getOwner() != enemy) {
				continue;
			}
			if (target.isFighter()) {
				continue;
			}
			if (!target.isAlive()) {
				continue;
			}
			Vector2f tl = target.getLocation();
			// Edge-to-edge gap: with centers 2500 apart and shield radii of 150 and 100, d = 2250,
			// which is outside an unmodified 2200 range.
			float d = Vector2f.sub(tl, sl, new Vector2f()).length() - ship.getShieldRadiusEvenIfNoShield()
					- target.getShieldRadiusEvenIfNoShield();
			if (d <= range) {
				if (target.getHullSpec().getShieldType() == ShieldAPI.ShieldType.PHASE) {
					// Phase ships stay suppressed through IN, ACTIVE and OUT; the command block
					// lasts only one frame, so it is issued again on every apply call.
					if (state == State.IN ||state == State.ACTIVE ||state == State.OUT) {
						target.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
						if (target.getPhaseCloak() != null && target.getPhaseCloak().isActive())
							target.getPhaseCloak().deactivate();
						target.setJitterUnder(new Object(), COLOR_PHASE, 1f, 5, 3f, 7f);
					}
				} else if (target.getShield() == null) {
					// Shieldless ships are overloaded only during IN, and the overload is started
					// again on each IN frame that finds them in range.
					if (state == State.IN) {
						if (target.getFluxTracker() != null) {
							target.getFluxTracker().beginOverloadWithTotalBaseDuration(OVERLOAD_TIME);
						}
						target.setJitterUnder(new Object(), COLOR_NONE, 1f, 5, 3f, 7f);
					}
				} else {
					// Shielded ships are kept from raising shields during IN and ACTIVE only, so
					// they can raise them again once OUT begins.
					if (state == State.IN || state == State.ACTIVE) {
						target.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
						if (target.getShield() != null && target.getShield().isOn()) {
							target.getShield().toggleOff();
						}
						target.setJitterUnder(new Object(), COLOR_SHIELD, 1f, 5, 3f, 7f);
					}
				}
			}
		}
		// The ring angle advances only while the game runs, so the ring holds still when the game
		// is paused.
		if (!Global.getCombatEngine().isPaused()) {
			init_ang = init_ang + Global.getCombatEngine().getElapsedInLastFrame()*RANGE_SPEED;
		}
		// The ring is drawn around the ship's center, so the ship's own shield radius is added
		// back to the edge-based range.
		range = range + ship.getShieldRadiusEvenIfNoShield();
		// 36 particles spaced 10 degrees apart form the ring.
		float ang_off = 360f/RANGE_NUM;
		for (int i=0;i<RANGE_NUM;i++) {
			Vector2f loc = Misc.getUnitVectorAtDegreeAngle(init_ang + ang_off * i);
			loc.scale(range);
			Vector2f.add(loc, sl, loc);
			// Each particle gets the ship's velocity, so the ring moves with the ship; each lasts
			// 0.1 seconds, so a fresh ring is emitted on every call.
			Global.getCombatEngine().addSmoothParticle(loc, ship.getVelocity(),RANGE_SPEED, 0.8f, 0.1f, COLOR_RANGE);
		}
	}

	@Override
	public void unapply(MutableShipStatsAPI stats, String id) {
		// do nothing
	}
	
	/**
	 * Rendering plugin that draws the animation sprite centred on the ship while its system is
	 * active, and that reports itself expired once the ship is dead or a hulk.
	 */
	public static class jkf_psxk_effect extends BaseCombatLayeredRenderingPlugin {
		protected CombatEngineLayers layer = CombatEngineLayers.BELOW_SHIPS_LAYER;

		protected CombatEntityAPI entity;

		protected ShipAPI ship;
		protected float facing;
		protected float time;

		public jkf_psxk_effect(ShipAPI ship) {
			this.ship = ship;
			facing = 0f;
			time = 0f;
		}

		public ShipAPI getship() {
			return ship;
		}

		public boolean isExpired() {
			return ship == null || !ship.isAlive() || ship.isHulk();
		}

		@Override
		public void init(CombatEntityAPI entity) {
			this.entity = entity;
		}

		@Override
		public EnumSet<CombatEngineLayers> getActiveLayers() {
			return EnumSet.of(CombatEngineLayers.BELOW_INDICATORS_LAYER);
		}

		@Override
		public float getRenderRadius() {
			return 3000f;
		}

		@Override
		public void advance(float amount) {
			// While the system is idle, the facing is re-rolled and the timer is reset, so each
			// activation starts the animation at frame 0 at a new random angle.
			if (ship == null || ship.getSystem() == null || !ship.isAlive() || ship.isHulk()) {
				return;
			}
			if (!ship.getSystem().isActive()) {
				facing = (float) (Math.random()*360f);
				time = 0f;
				return;
			}
			time = time + amount;
			if (entity != null) {
				// Moves the plugin's entity onto the ship each frame, so its render radius stays
				// centred on the ship.
				entity.getLocation().set(ship.getLocation());
			}
		}

		@Override
		public void render(CombatEngineLayers layer, ViewportAPI viewport) {
			if (ship == null || ship.getSystem() == null || !ship.isAlive() || ship.isHulk()) {
				return;
			}
			if (!ship.getSystem().isActive()) {
				return;
			}
			int curr_frame = 0;
			// The frame index comes from elapsed time: at 1 second, step is 0.5 and the frame is
			// floor(11.5) = 11; from 2 seconds on, step reaches 1 and the frame stays at 0.
			float step = time/TOTAL_TIME;
			if (step < 1f && step >= 0f) {
				curr_frame = (int) Math.floor(step * FRAMES);
			}
			
			float x = ship.getLocation().getX();
			float y = ship.getLocation().getY();
			String key1 = "jkf";
			String key2 = "jkf_psxk_" + curr_frame;
			// curr_frame ranges from 0 to 22, so the sprite category needs a sprite for each of
			// those numbers.
			SpriteAPI sprite = Global.getSettings().getSprite(key1, key2);
			sprite.setAngle(facing);
			sprite.setSize(1000f, 1000f);
			sprite.setAlphaMult(0.6f);
			sprite.renderAtCenter(x, y);
		}

	}

	@Override
	public StatusData getStatusData(int index, State state, float effectLevel) {
		return null;
	}

	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
		// Mirrors apply's target filter and distance test, and returns true at the first enemy
		// found in range.
		int enemy = 1;
		if (ship.getOwner() == 1) {
			enemy = 0;
		}

		Vector2f sl = ship.getLocation();
		for (ShipAPI target : Global.getCombatEngine().getShips()) {
			if (target == ship) {
				continue;
			}
			if (target.getOwner() != enemy) {
				continue;
			}
			if (target.isFighter()) {
				continue;
			}
			if (!target.isAlive()) {
				continue;
			}
			Vector2f tl = target.getLocation();
			float d = Vector2f.sub(tl, sl, new Vector2f()).length() - ship.getShieldRadiusEvenIfNoShield()
					- target.getShieldRadiusEvenIfNoShield();
			if (d <= ship.getMutableStats().getSystemRangeBonus().computeEffective(MAX_DISTANCE)) {
				return true;
			}
		}
		return false;
	}
}
