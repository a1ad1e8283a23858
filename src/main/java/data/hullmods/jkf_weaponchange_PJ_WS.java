/*
 * Picks the weapon module for each of two module slots, left and right, from three module variants
 * per side. Before the ship is built, applyEffectsBeforeShipCreation looks for one of three marker
 * hull mods on each side. A side with no marker gets the module after the one installed, or a
 * random one when its slot is empty, and the matching marker is added. The marker stays on the
 * variant, so later passes leave that side alone until it is gone. The maps built in the
 * initializer and the constructor tie together indices, base hull ids, variant ids and marker ids.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

import java.util.HashMap;
import java.util.Map;

import org.lazywizard.lazylib.MathUtils;

public class jkf_weaponchange_PJ_WS extends BaseHullMod {

    public Map<Integer, String> JKF_WEAPON_LEFT_SELECTOR = new HashMap<>();
    public Map<Integer, String> JKF_WEAPON_RIGHT_SELECTOR;

    {
        // Indices 0-2 mean the same weapon in every left and right map. SELECTOR gives the module
        // variant, SWITCH_TO maps a base hull id to the next module's index, and LEFTSWITCH/RIGHTSWITCH give the
        // marker hullmod.
        JKF_WEAPON_LEFT_SELECTOR.put(0, "JKF_module_PJ_WS_AML_standard");
        JKF_WEAPON_LEFT_SELECTOR.put(1, "JKF_module_PJ_WS_AMML_standard");
        JKF_WEAPON_LEFT_SELECTOR.put(2, "JKF_module_PJ_WS_DML_standard");
        JKF_WEAPON_RIGHT_SELECTOR = new HashMap<>();
        JKF_WEAPON_RIGHT_SELECTOR.put(0, "JKF_module_PJ_WS_AMR_standard");
        JKF_WEAPON_RIGHT_SELECTOR.put(1, "JKF_module_PJ_WS_AMMR_standard");
        JKF_WEAPON_RIGHT_SELECTOR.put(2, "JKF_module_PJ_WS_DMR_standard");
    }

    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_LEFT;
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_RIGHT;
    private final Map<Integer, String> JKF_WEAPON_LEFTSWITCH;
    private final Map<Integer, String> JKF_WEAPON_RIGHTSWITCH;
    private final String JKF_PJ_WS_leftslotID;
    private final String JKF_PJ_WS_rightslotID;


    public jkf_weaponchange_PJ_WS() {
        JKF_WEAPON_SWITCH_TO_LEFT = new HashMap<>();
        // The left side cycles AML (0) to 1, AMML (1) to 2, and DML (2) back to 0; the right side
        // follows the same order.
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_module_PJ_WS_AMML", 2);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_module_PJ_WS_DML", 0);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_module_PJ_WS_AML", 1);
        JKF_WEAPON_SWITCH_TO_RIGHT = new HashMap<>();
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_module_PJ_WS_AMMR", 2);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_module_PJ_WS_DMR", 0);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_module_PJ_WS_AMR", 1);
        JKF_WEAPON_LEFTSWITCH = new HashMap<>();
        JKF_WEAPON_LEFTSWITCH.put(0, "jkf_selector_PJ_WS_AML");
        JKF_WEAPON_LEFTSWITCH.put(1, "jkf_selector_PJ_WS_AMML");
        JKF_WEAPON_LEFTSWITCH.put(2, "jkf_selector_PJ_WS_DML");
        JKF_WEAPON_RIGHTSWITCH = new HashMap<>();
        JKF_WEAPON_RIGHTSWITCH.put(0, "jkf_selector_PJ_WS_AMR");
        JKF_WEAPON_RIGHTSWITCH.put(1, "jkf_selector_PJ_WS_AMMR");
        JKF_WEAPON_RIGHTSWITCH.put(2, "jkf_selector_PJ_WS_DMR");
        // Ids of the two module slots on the parent hull, used with getModuleVariant and
        // setModuleVariant.
        JKF_PJ_WS_leftslotID = "JKF_PJ_WDML";
        JKF_PJ_WS_rightslotID = "JKF_PJ_WDMR";
    }

    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // A side switches only while none of its markers is on the variant; numMods counts the
        // markers found on both sides.
        boolean toWSwitchLeft = true;
        boolean toWSwitchRight = true;
        int numMods = 0;
        // The loop bound is the size of SWITCH_TO_LEFT (3), but the loop indexes LEFTSWITCH, so
        // both maps must use the same indices 0..size-1.
        for (int i = 0; i < JKF_WEAPON_SWITCH_TO_LEFT.size(); i++) {
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_LEFTSWITCH.get(i))) {
                toWSwitchLeft = false;
                numMods++;
            }
        }
        for (int i = 0; i < JKF_WEAPON_SWITCH_TO_RIGHT.size(); i++) {
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_RIGHTSWITCH.get(i))) {
                toWSwitchRight = false;
                numMods++;
            }
        }
        if (toWSwitchLeft) {
            boolean random = false;
            int selected;
            // An installed module gives way to the next one, found through its base hull id. A module whose
            // id is missing from the map has no index there.
            if (stats.getVariant().getModuleVariant(JKF_PJ_WS_leftslotID) != null)
                selected = JKF_WEAPON_SWITCH_TO_LEFT.get(stats.getVariant().getModuleVariant(JKF_PJ_WS_leftslotID).getHullSpec().getBaseHullId());
            else {
                // When the slot is empty, an index from 0 to 2 is drawn, and random records that
                // it was not reached by cycling.
                selected = MathUtils.getRandomNumberInRange(0, JKF_WEAPON_SWITCH_TO_LEFT.size() - 1);
                random = true;
            }
            // This marker is what stops this side from switching again on later passes.
            stats.getVariant().addMod(JKF_WEAPON_LEFTSWITCH.get(selected));
            // Loads the full variant by id from the settings and sets it into the slot, replacing
            // any module already there.
            stats.getVariant().setModuleVariant(JKF_PJ_WS_leftslotID, Global.getSettings().getVariant(JKF_WEAPON_LEFT_SELECTOR.get(selected)));
        }
        if (toWSwitchRight) {
            boolean random = false;
            int selected;
            // Mirrors the left side, using the right-hand maps and slot.
            if (stats.getVariant().getModuleVariant(JKF_PJ_WS_rightslotID) != null)
                selected = JKF_WEAPON_SWITCH_TO_RIGHT.get(stats.getVariant().getModuleVariant(JKF_PJ_WS_rightslotID).getHullSpec().getBaseHullId());
            else {
                selected = MathUtils.getRandomNumberInRange(0, JKF_WEAPON_SWITCH_TO_RIGHT.size() - 1);
                random = true;
            }
            stats.getVariant().addMod(JKF_WEAPON_RIGHTSWITCH.get(selected));
            stats.getVariant().setModuleVariant(JKF_PJ_WS_rightslotID, Global.getSettings().getVariant(JKF_WEAPON_RIGHT_SELECTOR.get(selected)));
        }
    }

    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        // The tooltip parameters are the fixed letters A to D for indices 0-3, and null for any
        // other index.
        if (index == 0) return "A";
        if (index == 1) return "B";
        if (index == 2) return "C";
        if (index == 3) return "D";
        return null;
    }

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        // Any hull whose id starts with JKF_ may take this mod.
        return ship.getHullSpec().getHullId().startsWith("JKF_");
    }
}
