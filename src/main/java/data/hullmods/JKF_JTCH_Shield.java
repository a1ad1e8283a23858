/*
 * Gives a ship a fixed 60-degree shield whose type and facing are chosen from substrings of its
 * hull ID. Before the ship is created, it strips three shield hullmods from the variant. In combat
 * it forces the arc, type and facing again on every frame.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class JKF_JTCH_Shield  extends BaseHullMod {

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id){
        //移除与固定护盾冲突的护盾类插件
        if(stats.getVariant() != null) {
            stats.getVariant().removeMod("adaptiveshields");
            stats.getVariant().removeMod("extendedshieldemitter");
            stats.getVariant().removeMod("frontemitter");
        }

    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {

        if(ship.getShield()==null||ship.getHullSpec()==null)return;
        // The order of these checks matters: "lfm", "lbm", "rfm" and "rbm" also contain "fm" or
        // "bm". If the plain "fm"/"bm" tests came first, those hulls would get a front shield
        // instead of an angled omni shield.
        String sid=ship.getHullSpec().getHullId();
        float facing=ship.getFacing();
        ShieldAPI shield=ship.getShield();
        // The arc is set on every frame, even for an ID that matches no branch. Such a ship keeps
        // its shield type but still gets a 60 arc.
        shield.setArc(60);
        if(sid.contains("lfm")){
            shield.setType(ShieldAPI.ShieldType.OMNI);
            // The shield is held 30 degrees off the ship's heading. For example, facing 90 forces
            // it to 60, and the "lbm"/"rfm" branches use +30, giving 120.
            shield.forceFacing(facing-30f);
        }else if(sid.contains("lbm")){
            shield.setType(ShieldAPI.ShieldType.OMNI);
            shield.forceFacing(facing+30f);
        }else if(sid.contains("rfm")){
            shield.setType(ShieldAPI.ShieldType.OMNI);
            shield.forceFacing(facing+30f);

        }else if(sid.contains("rbm")) {
            shield.setType(ShieldAPI.ShieldType.OMNI);
            shield.forceFacing(facing-30f);

        }else if(sid.contains("fm")) {
            // Front type with no forced facing, so the shield follows the normal front behaviour.
            shield.setType(ShieldAPI.ShieldType.FRONT);

        }else if(sid.contains("bm")) {
            shield.setType(ShieldAPI.ShieldType.FRONT);

        }
    }
}
