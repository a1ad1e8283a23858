/*
 * Ship-system script that strips the defenses of nearby enemy ships and draws the system's reach.
 * Each apply call scans living, non-fighter ships of the opposing side whose edge-to-edge distance
 * is within the system range. Phase ships lose their cloak, shieldless ships are overloaded during
 * IN, and shielded ships have shields forced off during IN and ACTIVE. A rotating ring of
 * particles marks the range. A nested rendering plugin, added on the first apply, plays a sprite
 * animation while the system is active, and isUsable applies the same distance test to gate
 * activation.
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

public class jkf_psxk extends BaseShipSystemScript {
	
	/**
	 * Base reach between shield-radius edges, scaled by the ship's system range bonus; it also
	 * sizes the plugin's render radius.
	 */
	private static final float MAX_DISTANCE = 1500f;
	private static final float OVERLOAD_TIME = 0.5f;
	/**
	 * The animation spreads FRAMES sprites over TOTAL_TIME seconds.
	 */
	private static final float FRAMES = 23f;
	private static final float TOTAL_TIME = 2.0f;
	
	private static final Color COLOR_SHIELD = new Color(255,0,0,255);
	private static final Color COLOR_PHASE = new Color(255,0,242,255);
	private static final Color COLOR_NONE = new Color(132,0,255,255);
	private static final Color COLOR_RANGE = new Color(230,230,20,255);
	
	private static final float RANGE_SPEED = 20.0f;
	private static final int RANGE_NUM = 36;
	
	/**
	 * done is never reset, so the rendering plugin is added once per script instance; initAng is
	 * the ring's rotation in degrees.
	 */
	protected boolean done = false;
	protected float initAng = 0f;
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI ship = null;
		if (stats.getEntity() instanceof ShipAPI) {
			ship = (ShipAPI) stats.getEntity();
			
			// Owner 1 targets owner 0, and any other owner targets owner 1.
			int enemy = 1;
			if(ship.getOwner() == 1)enemy = 0;
			
			Vector2f sl = ship.getLocation();
			
			if(!done)
			{
				Global.getCombatEngine().addLayeredRenderingPlugin(new jkf_psxk_effect(ship));
				done = true;
			}
			
			float range = MAX_DISTANCE;
			
			range = ship.getMutableStats().getSystemRangeBonus().computeEffective(range);
			
			for(ShipAPI target : Global.getCombatEngine().getShips())
			{
				if(target == ship)continue;
				if(target.getOwner() != enemy)continue;
				if(target.isFighter())continue;
				if(!target.isAlive())continue;
				
				Vector2f tl = target.getLocation();
				
				// Distance is measured edge to edge: centers 2000 apart with radii 200 and 300
				// give 1500, which passes at the base range.
				float d = Vector2f.sub(tl, sl, new Vector2f()).length() -ship.getShieldRadiusEvenIfNoShield() -target.getShieldRadiusEvenIfNoShield();
				
				if(d > range)continue;
				
				// Phase hulls are checked first by hull spec, so they take this branch whatever
				// shield they have. The toggle command is blocked and the cloak deactivated on
				// each call, keeping the cloak down through IN, ACTIVE and OUT.
				if(target.getHullSpec().getShieldType() == ShieldAPI.ShieldType.PHASE)
				{
					if (state == State.IN || state == State.ACTIVE || state == State.OUT) {
						target.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
						
						if(target.getPhaseCloak() != null)
						{
							if (target.getPhaseCloak().isActive()) {
								target.getPhaseCloak().deactivate();
							}
						}
						
						target.setJitterUnder(new Object(), COLOR_PHASE, 1.0f, 5, 3.0f, 7.0f);
					}
				}
				else if(target.getShield() == null){
					
					// Shieldless ships are overloaded only during IN, with OVERLOAD_TIME as the
					// base duration; the call repeats on every IN call.
					if (state == State.IN) {
						
						if(target.getFluxTracker() != null)
							target.getFluxTracker().beginOverloadWithTotalBaseDuration(OVERLOAD_TIME);
						target.setJitterUnder(new Object(), COLOR_NONE, 1.0f, 5, 3.0f, 7.0f);
					}
				}
				else {
					
					// Shielded ships are held unshielded only in IN and ACTIVE; in OUT they can
					// raise shields again.
					if (state == State.IN || state == State.ACTIVE) {
						
						target.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
						if(target.getShield() != null)
						{
							if (target.getShield().isOn()) {
								target.getShield().toggleOff();
							}
						}
						
						target.setJitterUnder(new Object(), COLOR_SHIELD, 1.0f, 5, 3.0f, 7.0f);
					}
					
				}
				
			}

			// The ring turns at RANGE_SPEED degrees per second of frame time and stops while the
			// game is paused.
			if(!Global.getCombatEngine().isPaused())
				initAng += Global.getCombatEngine().getElapsedInLastFrame()*RANGE_SPEED;
			
			// The ring radius adds only the ship's own shield radius, so it marks where a target's
			// shield edge must reach; with range 1500 and radius 200, the particles sit 1700 from
			// the center.
			range += ship.getShieldRadiusEvenIfNoShield();
			
			// Rotating ring of particles marking the system range
			float angOff = 360f/RANGE_NUM;
			for(int i=0;i<RANGE_NUM;i++)
			{
				Vector2f loc = Misc.getUnitVectorAtDegreeAngle(initAng+angOff*i);
				loc.scale(range);
				loc = Vector2f.add(loc, sl, loc);
				
				Global.getCombatEngine().addSmoothParticle(loc, ship.getVelocity(), 
						20f, 0.8f, 0.1f, COLOR_RANGE);
			}
		} 
	}

	/**
	 * Rendering plugin that follows its ship and expires once the ship is null, dead or a hulk.
	 */
	public static class jkf_psxk_effect extends BaseCombatLayeredRenderingPlugin {
		protected CombatEngineLayers layer = CombatEngineLayers.BELOW_SHIPS_LAYER;
		protected CombatEntityAPI entity;
		protected ShipAPI ship;
		protected float facing;
		protected float time;
	
		public jkf_psxk_effect(ShipAPI ship) {
			this.ship = ship;
			this.facing = 0f;
			this.time = 0f;
		}
		
		public ShipAPI getship(){
			return this.ship;
		}
		
		public boolean isExpired() {
			return (ship==null || !ship.isAlive() || ship.isHulk());
		}
		
		public void init(CombatEntityAPI entity) {
			this.entity = entity;
		}
		
		public EnumSet<CombatEngineLayers> getActiveLayers() {
			return EnumSet.of(CombatEngineLayers.BELOW_INDICATORS_LAYER);
		}
		
		public float getRenderRadius() {
			return MAX_DISTANCE*2;
		}
		
		/**
		 * While the system is active, time accumulates and the plugin entity follows the ship;
		 * otherwise a new random facing is picked and time resets, so each activation starts at
		 * frame 0 at a fresh angle.
		 */
		public void advance(float amount) {
			if(ship == null || ship.getSystem() == null || !ship.isAlive() || ship.isHulk())return;
			if(ship.getSystem().isActive())
			{
				time += amount;
				
				if(entity != null)
				{
					entity.getLocation().set(ship.getLocation());
				}
			}
			else
			{
				facing = (float)(Math.random()*360f);
				time = 0f;
			}
		}
		
		public void render(CombatEngineLayers layer, ViewportAPI viewport) {
			if(ship == null || ship.getSystem() == null || !ship.isAlive() || ship.isHulk())return;
			if(!ship.getSystem().isActive())return;
			
			int curr_frame = 0;
			// The frame index is floor(time/TOTAL_TIME*FRAMES): at 1.0 s it is floor(0.5*23) = 11,
			// and once time reaches TOTAL_TIME it falls back to 0.
			float step = time/TOTAL_TIME;
			if(step<1f && step>=0f)
				curr_frame = (int) Math.floor(step*FRAMES);
			
			float x = ship.getLocation().getX();
			float y = ship.getLocation().getY();
			
			// Sprites are looked up by category and a key ending in the frame number, so settings
			// must define one sprite for each frame from 0 to FRAMES-1.
			String key1 = "jkf";
			String key2 = "jkf_psxk_" + curr_frame;
			
			SpriteAPI sprite = Global.getSettings().getSprite(key1, key2);
			sprite.setAngle(facing);
			sprite.setSize(1000,1000);
			sprite.setAlphaMult(0.6f);
			sprite.renderAtCenter(x, y);
		}
	
	}
	
	/**
	 * No stat modifiers are applied, so nothing needs undoing.
	 */
	public void unapply(MutableShipStatsAPI stats, String id) {

	}

	public StatusData getStatusData(int index, State state, float effectLevel) {
		return null;
	}
	
	/**
	 * Usable only while at least one living, non-fighter enemy is within the same edge-to-edge
	 * range that apply uses; it returns on the first match.
	 */
	public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
				
		int enemy = 1;
		if(ship.getOwner() == 1)enemy = 0;
		
		Vector2f sl = ship.getLocation();
		
		for(ShipAPI target : Global.getCombatEngine().getShips())
		{
			if(target == ship)continue;
			if(target.getOwner() != enemy)continue;
			if(target.isFighter())continue;
			if(!target.isAlive())continue;
			
			Vector2f tl = target.getLocation();
			
			float d = Vector2f.sub(tl, sl, new Vector2f()).length()-ship.getShieldRadiusEvenIfNoShield() -target.getShieldRadiusEvenIfNoShield();
			float range = ship.getMutableStats().getSystemRangeBonus().computeEffective(MAX_DISTANCE);
			
			if(d <= range)
				return true;
		}
		
		return false;
	}
}
