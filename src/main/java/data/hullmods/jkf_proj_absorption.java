/*
 * Gives each ship a pool that destroys nearby enemy projectiles. Each projectile drains the pool
 * by the square root of its damage, and the pool refills on a fixed timer. Per-ship state lives in
 * a separate instance stored in the ship's custom data, and advanceInCombat forwards to that
 * instance. Each frame it registers one overlay renderer, shows the pool on the player's status,
 * regenerates, draws two beam outlines along the ship system's arc, absorbs projectiles, and
 * publishes the fill ratio under "jkf_paal". The renderer reads that ratio to pick the overlay's
 * opacity.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.shipsystems.scripts.jkf_tpe;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.util.MagicFakeBeam;

public class jkf_proj_absorption extends BaseHullMod {

	/**
	 * Every 10 seconds the pool regains AMMO_PER_TIME, which is 4000 units or 20 standard shots;
	 * the cap of 8000 is 40 shots.
	 */
	private static final float REGEN_TIME=10f;
	
	private static final float RANGE=40f;
	/**
	 * Pool units per displayed shot: both the status line and the floating text divide by this
	 * value.
	 */
	private static final float STANDARD_AMMO_DAMAGE=200f;
	private static final float AMMO_PER_TIME=4000f;
	private static final float MAX_AMMO=8000f;
	/**
	 * Projectiles that are fading or expired cost half.
	 */
	private static final float FADING_PROJ_MULT=0.5f;
	/**
	 * Caps how many projectiles are absorbed per frame.
	 */
	private static final int MAX_PER_TICK=20;
	
	/**
	 * The overlay cycles through FRAMES sprites every TIME seconds.
	 */
	private static final int FRAMES=5;
	private static final float TIME=0.4f;
	
	@Override
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
	}
	

	/**
	 * Minimum equals maximum, so both intervals are fixed: 10 s for regeneration and 0.1 s for
	 * redrawing the beams.
	 */
	protected IntervalUtil timer=new IntervalUtil(REGEN_TIME,REGEN_TIME);
	protected IntervalUtil timer2=new IntervalUtil(0.1f,0.1f);
	
	/**
	 * Each per-ship copy starts with a full pool.
	 */
	protected float ammo=MAX_AMMO;
	
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		// One hull mod object serves every ship, so each ship runs its own copy with its own pool and timers.
		jkf_proj_absorption own=(jkf_proj_absorption) ship.getCustomData().get("jkf_proj_absorption");
		if(own==null){own=new jkf_proj_absorption();ship.setCustomData("jkf_proj_absorption", own);}
		// On the per-ship copy, the stored object is itself, so the call passes this check and
		// runs the code below.
		if(own!=this){own.advanceInCombat(ship, amount);return;}
		// The "jkf_paea" flag ensures each ship gets only one rendering plugin.
		if(!ship.getCustomData().containsKey("jkf_paea")){
        	Global.getCombatEngine().addLayeredRenderingPlugin(new jkf_projabs_effect(ship));
        	ship.setCustomData("jkf_paea", true);
        }

        if(ship==Global.getCombatEngine().getPlayerShip()){
        	// The pool can dip to -0.1, so it is clamped to zero for display, and the status is
        	// flagged while the pool is empty.
        	float show=Math.max(0, ammo);
        	Global.getCombatEngine().maintainStatusForPlayerShip("jkf_proj_absorption_sfp", "graphics/icons/hullsys/fortress_shield.png", 
        			"吸收子弹", "剩余 "+format(show/STANDARD_AMMO_DAMAGE), show==0);
        }
		
		if (ship.isHulk())return;
		if(!ship.isAlive())return;
		if (Global.getCombatEngine() == null)return;
        if (Global.getCombatEngine().isPaused())return;  
        
        timer.advance(amount);
        timer2.advance(amount);
        
        // Example: 3000 units plus 4000 is capped at 8000.
        if(timer.intervalElapsed()){
        	ammo=Math.min(ammo+AMMO_PER_TIME, MAX_AMMO);
        }
        
        if(timer2.intervalElapsed()){
		 	// Two zero-damage fake beams at facing plus and minus the system's half arc, with
		 	// length taken from jkf_tpe, outline the system's reach. They are redrawn only while
		 	// the system is idle and has charges.
		 	if(ship.areAnyEnemiesInRange()&&ship.getSystem()!=null&&ship.getSystem().getState()==SystemState.IDLE&&(!ship.getSystem().isOutOfAmmo())){
				MagicFakeBeam.spawnFakeBeam(Global.getCombatEngine(), ship.getLocation(), jkf_tpe.getmaxdistance(ship), ship.getFacing()+jkf_tpe.gethalfarc(),
						4, 0.1f, 0.02f, 0, new Color(255,255,255,80), new Color(255,255,0,80), 0, DamageType.ENERGY, 0, ship);
				
			 	MagicFakeBeam.spawnFakeBeam(Global.getCombatEngine(), ship.getLocation(), jkf_tpe.getmaxdistance(ship), ship.getFacing()-jkf_tpe.gethalfarc(),
			 			5, 0.1f, 0.02f, 0, new Color(255,255,255,40), new Color(255,255,0,40), 0, DamageType.ENERGY, 0, ship);
			}
        }
        
        removeproj(ship);
        
        // The ratio can be slightly negative; the renderer clamps it.
        ship.setCustomData("jkf_paal", ammo/MAX_AMMO); //剩余弹药比例，供渲染读取
	}

	
	public static class jkf_projabs_effect extends BaseCombatLayeredRenderingPlugin{
		
		protected ShipAPI ship;
		protected float timer;
		
		public jkf_projabs_effect(ShipAPI ship) {
			this.ship=ship;
			timer=0;
		}
		
		public ShipAPI getship() {
			return ship;
		}
		
		@Override
		public EnumSet<CombatEngineLayers> getActiveLayers() {
			return EnumSet.of(CombatEngineLayers.BELOW_PHASED_SHIPS_LAYER);
		}

		@Override
		public boolean isExpired() {
			// The plugin expires once the ship dies or becomes a hulk.
			return ship==null||!ship.isAlive()||ship.isHulk();
		}
		
		@Override
		public float getRenderRadius() {
			return 3000f;
		}
		
		@Override
	    public void advance(float amount) {
	        if (isExpired()) {return;}
	        // The animation clock wraps after passing TIME.
	        if(timer>TIME)timer=0;
	        timer+=amount;
	        if (entity != null) {
	            entity.getLocation().set(ship.getLocation());      
	        }           
	    }

	    @Override
	    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
	    	if (isExpired()) {return;}
	        float level=0;
	        if(ship.getCustomData().containsKey("jkf_paal")){
	        	level=(float) ship.getCustomData().get("jkf_paal");
	        	level=Math.max(0, level);
	        	level=Math.min(1, level);
	        	if(level==0)return;
	        	// A fill of 0 to 1 maps to opacity 0.2 to 0.8, and an empty pool draws nothing.
	        	// Example: half full gives 0.5.
	        	level=0.2f+level*0.6f;
	        }else return;
	        float alpha=level;
	        
	        // Example: timer 0.25 gives 0.25/0.4*5 = 3.125, so frame 3; the min handles a timer
	        // just over 0.4, which would give 5.
	        int frame=(int) Math.floor((timer/TIME*FRAMES));
	        frame=Math.min(frame, FRAMES-1);
	    	String key1="jkf";
			String key2="jkf_projabs_"+frame;
			SpriteAPI sprite=Global.getSettings().getSprite(key1,key2);
			sprite.setAngle(ship.getFacing()-90);
			sprite.setSize(500, 500);
			sprite.setAlphaMult(alpha);
			sprite.renderAtCenter(ship.getLocation().getX(), ship.getLocation().getY());
    	}
	}
	
	private String format(float f){
		// Rounds half up to two decimal places, so 1.5 becomes "1.50".
		BigDecimal bd=new BigDecimal(f);
		bd=bd.setScale(2, RoundingMode.HALF_UP);
		return bd.toString();
	}
	
	private void removeproj(ShipAPI ship){
		for(DamagingProjectileAPI proj:findproj(ship)){
			// Stops once the pool is nearly empty, though the last projectile may overdraw it.
			if(ammo<0.1f)break;
			float ammo_cost=damagetoammo(proj.getDamageAmount());
			
			if(proj.isFading() || proj.isExpired())ammo_cost*=FADING_PROJ_MULT;
			
			ammo-=ammo_cost;
			// The floor keeps an overdrawn pool at -0.1 instead of going deeply negative.
			ammo=Math.max(ammo, -0.1f);
			Global.getCombatEngine().addFloatingText(proj.getLocation(), "吸收 "+format(ammo_cost/STANDARD_AMMO_DAMAGE), 25, new Color(75,255,228,210),ship,1,1);
			// Projectiles with finite hitpoints are destroyed with overwhelming damage; all others
			// are removed from the engine directly.
			if(proj.getMaxHitpoints()>0&&proj.getMaxHitpoints()<100000){
				Global.getCombatEngine().applyDamage(proj, proj.getLocation(), 1000000, DamageType.ENERGY, 0, true, false, null, false);
			}else{
				Global.getCombatEngine().removeEntity(proj);
			}
		}
	}
	
	
	private float damagetoammo(float damageAmount){
		if(damageAmount<=0)return 0;
		// Square-root scaling: 800 damage gives 800/200 = 4, whose square root is 2, so the cost
		// is 400 units or 2 shots; 50 damage gives 0.25, then 0.5, so 100 units. Large hits cost
		// less per point of damage and small hits cost more.
		float ammo_cost=damageAmount/STANDARD_AMMO_DAMAGE;
		ammo_cost=(float) Math.sqrt(ammo_cost);
		ammo_cost=ammo_cost*STANDARD_AMMO_DAMAGE;
		return ammo_cost;
	}
	
	/** 找出指定舰船周围范围内的投掷物 */
	private List<DamagingProjectileAPI> findproj(ShipAPI ship) {
		// The radius is the larger of the collision and shield radii plus 40. The grid is queried
		// as a square of side 2*range, and the distance test below trims it to a circle.
		float range = Math.max(ship.getCollisionRadius(), ship.getShieldRadiusEvenIfNoShield())+RANGE;
		Vector2f from = ship.getLocation();
		Iterator<Object> iter = Global.getCombatEngine().getAllObjectGrid().getCheckIterator(from, range*2f, range*2f);
		int owner = ship.getOwner();
		List<DamagingProjectileAPI> result = new ArrayList<>();
		int count=0;
		  
		while (iter.hasNext()) {
			Object o = iter.next();
			if (!(o instanceof DamagingProjectileAPI)) continue;
			DamagingProjectileAPI proj = (DamagingProjectileAPI)o;
			// Projectiles from the ship's own side are ignored.
			if (proj.getOwner() == owner)continue;
			if(Misc.getDistance(proj.getLocation(), from)<=range){
				result.add(proj);
				count++;
				if(count>=MAX_PER_TICK)break;
			}
		}
		return result;
	}

	
	@Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		float range=RANGE;
		// The display values are literals: regen 2 equals 4000/200 shots per 10 s, shown per
		// second, and max 40 equals 8000/200.
		float regen=2; //固定值
		float max=40f; //固定值
		float standard=200f; //固定值
		// Parameter order is 0 range, 1 max shots, 2 regen per second, 3 standard damage.
		if(index==0)return ""+(int)range+"";
		if(index==1)return ""+(int)max+"";
		if(index==2)return ""+(int)regen+"";
		if(index==3)return ""+(int)standard+"";
		return null;
	}

}
