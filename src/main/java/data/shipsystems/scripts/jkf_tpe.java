/*
 * Runs a tractor system that grabs an enemy ship ahead and drags it toward the user. While
 * charging in, apply picks the nearest eligible enemy in a narrow forward arc, stores it in Target
 * and forces the system straight to ACTIVE. At full effect it adds velocity toward the ship to the
 * target every frame, or halts the target once the hulls are close, and draws periodic arcs. The
 * target is dropped when it dies, when the system winds down, or in unapply. isUsable runs the
 * same search, so the system reports itself usable only when a target exists.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class jkf_tpe extends BaseShipSystemScript {
     
     private static final float MAX_DISTANCE = 800f; //base search range, scaled by system range bonus
     private static final float MAX_ARC = 30f; //search arc in front of the ship
     private static final float ACC = 120f; //minimum pull acceleration
     private static final float MIN_ACC_MULT = 2f; //pull acceleration relative to the target's own acceleration
     private static final float MIN_DISTANCE = 150; //gap between hulls at which the target is held in place
     
     //data
     protected ShipAPI Target=null; 
     /**
      * Timer paces the arc visual to one every 0.2 to 0.4 seconds of active time; Target, just
      * above it, holds the ship being pulled and is cleared in unapply.
      */
     protected IntervalUtil Timer = new IntervalUtil(0.2f,0.4f);
 
     
     
        
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        
        ShipAPI ship = null;
        // Only ship entities are handled; for any other entity apply does nothing.
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
      
            if (Global.getCombatEngine() == null) {
                return;
            }
      
            if (Global.getCombatEngine().isPaused()) {
                return;
            }
            // A dead or hulked target is let go, and if the system is at full effect it is shut
            // down as well.
            if(Target != null){
                if(!Target.isAlive()||Target.isHulk()){
                    Target = null;
                    if(effectLevel >= 1){                             
                        ship.getSystem().deactivate();
                    }
                }
            }            
            if(effectLevel >= 1){
                if(Target == null){
                    ship.getSystem().deactivate();
                }
           
            }            

            if(state == State.IN)
            {
                if(effectLevel<1)
                {
                    if(Target ==null)
                    {
                        // On success the charge-up is skipped by forcing ACTIVE at once; with no
                        // target the system keeps charging and searches again next frame, and if
                        // none appears before full effect the check above deactivates it.
                        if(findtarget(ship) != null)
                        {
                            Target = findtarget(ship);
                            ship.getSystem().forceState(ShipSystemAPI.SystemState.ACTIVE,0);
                        }
                    }
                }
            }
            if(effectLevel >= 1)
            {
                if(Target != null)
                {

                    Vector2f sl = ship.getLocation();
                    Vector2f tl = Target.getLocation();

                    float amount = Global.getCombatEngine().getElapsedInLastFrame();

                    Timer.advance(amount);

                    if (Timer.intervalElapsed()) {
                        Global.getCombatEngine().spawnEmpArcVisual(sl,ship,tl,Target,20f,new Color(0,255,178,255),new Color(255,255,255,200));
                    } 

                    // This is the gap between hulls, not centers, so MIN_DISTANCE means 150 units
                    // of space between the collision circles.
                    float dist = Misc.getDistance(sl, tl)-ship.getCollisionRadius()-Target.getCollisionRadius();

                    // The angle points from the target toward the ship, so the added velocity
                    // draws the target in.
                    float ang = Misc.getAngleInDegreesStrict(tl,sl) ;

                    // E.g. a target with 80 acceleration gets max(120, 160) = 160; at 60 frames
                    // per second that adds about 2.7 units/s of speed per frame.
                    float acc = Math.max(ACC, Target.getAcceleration() * MIN_ACC_MULT);
                    
                    // pull the target towards the ship
                    float xdv = (float)(acc * amount * Math.cos(ang / 57.3f));
                    // Here and in xdv, dividing by 57.3 approximates a degrees-to-radians
                    // conversion for Math.cos and Math.sin.
                    float ydv = (float)(acc * amount * Math.sin(ang / 57.3f));

                    
                    if(dist>MIN_DISTANCE)
                    {
                        Target.getVelocity().setX(Target.getVelocity().getX()+xdv);
                        Target.getVelocity().setY(Target.getVelocity().getY()+ydv);
                    }
                    else
                    {
                        // Inside the gap the target is pinned by zeroing its velocity every frame.
                        Target.getVelocity().set (0f,0f);
                    }
                }
            }  
            // Winding down releases the target at rest and ends the system early.
            if(state == State.OUT)
            {
               if(effectLevel < 1)
               {
                   if(Target != null)
                   {
                       Target.getVelocity().set (0f,0f);
                       ship.getSystem().deactivate();
                   }
               }
            }
        }   
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
        Target = null;
    }

    /**
     * Each accepted ship lowers dist to its own gap, so a later ship must be closer to replace it;
     * the result is the nearest eligible enemy by hull gap inside the arc, or null.
     */
    public static ShipAPI findtarget(ShipAPI ship) {
        ShipAPI result = null;
        
        int owner = ship.getOwner();
        Vector2f sl = ship.getLocation(); 
        float shipradius = ship.getCollisionRadius();
        float facing = ship.getFacing();
        float dist = getmaxdistance(ship);
        
        for (ShipAPI target : Global.getCombatEngine().getShips()) {
            if (target.getOwner() == 100) {continue;}
            if (target.getOwner() == owner) {continue;}
            if (target.getHullSize().ordinal() < ShipAPI.HullSize.FRIGATE.ordinal()){continue;}
            if (target.isPhased()){continue;}
            if (target.isStation() || target.isStationModule()){continue;}
            if (target.isShuttlePod()){continue;}
            Vector2f tl = target.getLocation();
            float dist2 = Misc.getDistance(tl, sl)-shipradius-target.getCollisionRadius();
            if (dist2 > dist) {continue;}
            if (!Misc.isInArc(facing, MAX_ARC, sl, tl)) {continue;}

            
            dist = dist2;
            result = target;
        }
        return result;
    }

    /**
     * Base 800 scaled by the ship's system range multiplier; e.g. a multiplier of 1.25 gives 1000.
     */
    public static float getmaxdistance(ShipAPI ship){
        return MAX_DISTANCE * ship.getMutableStats().getSystemRangeBonus().getBonusMult();
    }
    public static float gethalfarc(){
      return MAX_ARC / 2f;
    }
   
    public StatusData getStatusData(int index, State state, float effectLevel) {
        return null;
    }

    /**
     * Returns true at the first same-owner frigate or larger within the hull gap and the arc; the
     * == check compares references, so only a ship whose location is the very object passed as
     * selfLocation is skipped.
     */
    public static boolean areAnyAlliesInWay(Vector2f selfLocation,float facing, int owner, float max_arc, float max_distance, float shipRadius) {
    
        for (ShipAPI target : Global.getCombatEngine().getShips()) {
            if(target.getOwner() != owner)
            {
                continue;
            }
            if (target.getHullSize().ordinal() < ShipAPI.HullSize.FRIGATE.ordinal())
            {
               continue;
            }            
            
            Vector2f tl = target.getLocation();
            if (tl == selfLocation)
            {
                continue;
            }
            float dist2 = Misc.getDistance(tl, selfLocation) - shipRadius - target.getCollisionRadius();

            if (dist2>max_distance)
            {
                continue;
            }
            if (!Misc.isInArc(facing, max_arc, selfLocation, tl))
            {
                continue;
            }
            
            return true;
        }
        return false;
    }
    

    
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        return findtarget(ship) != null;
    }
    
    public String getInfoText(ShipSystemAPI system, ShipAPI ship) {
 
        if (findtarget(ship) == null) {
            // This fixed text is shown when no target is available; null means no extra text.
            return "\u6ca1\u6709\u76ee\u6807";
        }
        else 
        {
            return null;
        }
    }
}
