/*
 * Rotates the weapons in one left and one right slot through four options per side each time
 * applyEffectsBeforeShipCreation runs without that side's selector hullmod on the variant. For
 * each side, the installed weapon id is looked up to get the next index. The selector hullmod with
 * that index is added, the slot is cleared, and the weapon with the same index is installed. An
 * empty slot gets a random index instead. The added selector makes later passes leave that side
 * alone, and applyEffectsAfterShipCreation strips all eight switchable weapons from the player
 * fleet's cargo.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

import java.util.HashMap;
import java.util.Map;

import org.lazywizard.lazylib.MathUtils;

public class jkf_weaponchange_baihu_a extends BaseHullMod {

	/**
	 * Index to weapon id for the left slot; its indices must match JKF_WEAPON_LEFTSWITCH, and its
	 * values are also the ids purged from cargo after ship creation.
	 */
	public Map<Integer, String> JKF_WEAPON_LEFT_SELECTOR = new HashMap<>();
	public Map<Integer, String> JKF_WEAPON_RIGHT_SELECTOR;
    /**
     * Maps the weapon now in the left slot to the index to install next, giving the cycle
     * 0→2→1→3→0; every value must be a key of the selector maps.
     */
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_LEFT;
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_RIGHT;
    /**
     * Index to selector hullmod id; the selector added always carries the same index as the weapon
     * installed with it.
     */
    private final Map<Integer, String> JKF_WEAPON_LEFTSWITCH;
    private final Map<Integer, String> JKF_WEAPON_RIGHTSWITCH;
    /**
     * Slot ids read, cleared and refilled by applyEffectsBeforeShipCreation.
     */
    private final String JKF_bhW_leftslotID;
    private final String JKF_bhW_rightslotID;
	public jkf_weaponchange_baihu_a() {

		 // 对应的武器proj（注意：这个映射是用来指定具体安装的武器）
        JKF_WEAPON_LEFT_SELECTOR.put(0,"JKF_baihu_r_fist_r");
        JKF_WEAPON_LEFT_SELECTOR.put(1,"JKF_baihu_cutlaser_L_r");
        JKF_WEAPON_LEFT_SELECTOR.put(2,"JKF_baihu_shotgun_L");
        JKF_WEAPON_LEFT_SELECTOR.put(3,"JKF_baihu_lighting_bot_L");

        // 同样地，建立映射关系（同上）
        JKF_WEAPON_RIGHT_SELECTOR = new HashMap<>();
        JKF_WEAPON_RIGHT_SELECTOR.put(0,"JKF_baihu_r_fist");
        JKF_WEAPON_RIGHT_SELECTOR.put(1,"JKF_baihu_cutlaser_L");
        JKF_WEAPON_RIGHT_SELECTOR.put(2,"JKF_baihu_shotgun_R");
        JKF_WEAPON_RIGHT_SELECTOR.put(3,"JKF_baihu_lighting_bot_R");

        // 当前安装的武器ID映射到要选择的序号
        JKF_WEAPON_SWITCH_TO_LEFT = new HashMap<>();
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_cutlaser_L_r",3);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_r_fist_r",2);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_shotgun_L",1);
        JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_baihu_lighting_bot_L",0);

        // 同左，对切换模组进行映射
        JKF_WEAPON_SWITCH_TO_RIGHT = new HashMap<>();
        // Right-side cycle is the same as the left: fist 0→2, shotgun_R 2→1, cutlaser_L 1→3,
        // lighting_bot_R 3→0.
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_cutlaser_L",3);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_r_fist",2);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_shotgun_R",1);
        JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_baihu_lighting_bot_R",0);

        // 这里对切换用的模组进行映射（注意：这里是每个不同的模组对应不同的武器）
        JKF_WEAPON_LEFTSWITCH = new HashMap<>();
        JKF_WEAPON_LEFTSWITCH.put(0,"jkf_selector_L_fist");
        JKF_WEAPON_LEFTSWITCH.put(1,"jkf_selector_L_cutlaser");
        JKF_WEAPON_LEFTSWITCH.put(2,"jkf_selector_L_shotgun");
        JKF_WEAPON_LEFTSWITCH.put(3,"jkf_selector_L_lighting_bot");

        // 这里对切换用的模组进行映射（同上）
        JKF_WEAPON_RIGHTSWITCH = new HashMap<>();
        JKF_WEAPON_RIGHTSWITCH.put(0,"jkf_selector_R_fist");
        JKF_WEAPON_RIGHTSWITCH.put(1,"jkf_selector_R_cutlaser");
        JKF_WEAPON_RIGHTSWITCH.put(2,"jkf_selector_R_shotgun");
        JKF_WEAPON_RIGHTSWITCH.put(3,"jkf_selector_R_lighting_bot");

        // 左右武器槽位ID
        JKF_bhW_leftslotID = "jkf_bh_lhw";
        JKF_bhW_rightslotID = "jkf_bh_rhw";
	}
	
	/**
	 * Each side is decided independently, left fully before right, using only the variant's
	 * hullmods and slot contents.
	 */
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {

        // 默认启用武器切换
        boolean toWSwitchLeft = true;
        boolean toWSwitchRight = true;

        // 已安装切换模组的计数
        int numMods = 0;

        // 对已安装的切换模组进行boolean做判断，起用或禁用切换
        for (int i = 0; i < JKF_WEAPON_SWITCH_TO_LEFT.size(); i++) {
            // Keys 0 to size()-1 of the switch map are used as keys of JKF_WEAPON_LEFTSWITCH, so
            // both maps must stay the same size with keys starting at 0.
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_LEFTSWITCH.get(i))) {
                // Any one left selector present leaves the left slot unchanged this pass; without
                // one, the slot is advanced below and a selector is added, so the next pass finds
                // it.
                toWSwitchLeft = false;
                numMods += 1;
            }
        }
        for (int i = 0; i < JKF_WEAPON_SWITCH_TO_RIGHT.size(); i++) {
            if (stats.getVariant().getHullMods().contains(JKF_WEAPON_RIGHTSWITCH.get(i))) {
                toWSwitchRight = false;
                numMods += 1;
            }
        }

        // 如果武器切换启用
        if (toWSwitchLeft) {

            // 标记是否随机选择
            boolean random = false;

            // 选中的武器序号
            int selected;

            // 设置接下来要安装的武器
            String toWInstallLeft;

            // 获取当前安装的武器
            if (stats.getVariant().getWeaponSpec(JKF_bhW_leftslotID) != null) {

                // 如果已安装武器则在安装时选择对应数字
                selected = JKF_WEAPON_SWITCH_TO_LEFT.get(stats.getVariant().getWeaponSpec(JKF_bhW_leftslotID).getWeaponId());
            } else {

                // 获取随机数字
                selected = MathUtils.getRandomNumberInRange(0, JKF_WEAPON_SWITCH_TO_LEFT.size()-1);

                // 标记为随机选择
                random = true;
            }

            // 添加对应的切换船插
            stats.getVariant().addMod(JKF_WEAPON_LEFTSWITCH.get(selected));

            // 清除当前槽位的武器
            stats.getVariant().clearSlot(JKF_bhW_leftslotID);

            // 给予切换后的武器选择
            toWInstallLeft = JKF_WEAPON_LEFT_SELECTOR.get(selected);

            // 将选中的武器安装到槽位
            stats.getVariant().addWeapon(JKF_bhW_leftslotID,toWInstallLeft);

            // 如果随机数字已启用，则自动归类武器
            if (random) {
                // Only the random branch, taken when the slot was empty, rebuilds weapon groups;
                // advancing an installed weapon keeps the groups as they were.
                stats.getVariant().autoGenerateWeaponGroups();
            }
        }
        if (toWSwitchRight) {
            boolean random = false;
            int selected;
            String toInstallRight;


            if (stats.getVariant().getWeaponSpec(JKF_bhW_rightslotID) != null) {
                // The right slot must hold one of the four keys here for the lookup to yield an
                // index. For example, JKF_baihu_shotgun_R (index 2) gives 1, so
                // jkf_selector_R_cutlaser is added and JKF_baihu_cutlaser_L is installed.
                selected = JKF_WEAPON_SWITCH_TO_RIGHT.get(stats.getVariant().getWeaponSpec(JKF_bhW_rightslotID).getWeaponId());
            } else {
                // An empty slot takes a random index from 0 to size()-1 = 3.
                selected = MathUtils.getRandomNumberInRange(0, JKF_WEAPON_SWITCH_TO_RIGHT.size()-1);
                random = true;
            }

            stats.getVariant().addMod(JKF_WEAPON_RIGHTSWITCH.get(selected));
            // Clearing before addWeapon empties the slot so the new weapon is the only one in it.
            stats.getVariant().clearSlot(JKF_bhW_rightslotID);
            toInstallRight = JKF_WEAPON_RIGHT_SELECTOR.get(selected);
            stats.getVariant().addWeapon(JKF_bhW_rightslotID,toInstallRight);
            if (random) {
                stats.getVariant().autoGenerateWeaponGroups();
            }
        }
	}

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		
		
		// Cargo cleanup runs only for ships whose original owner value is negative.
		if(ship.getOriginalOwner()<0){
		// Guards every link of the sector, fleet and cargo chain before iterating, so the loop
		// runs only when the player fleet has at least one cargo stack.
		if(Global.getSector() != null && Global.getSector().getPlayerFleet() != null 
				&& Global.getSector().getPlayerFleet().getCargo()!= null 
				&& Global.getSector().getPlayerFleet().getCargo().getStacksCopy()!= null 
				&& !Global.getSector().getPlayerFleet().getCargo().getStacksCopy().isEmpty()
				){
			for(CargoStackAPI s : Global.getSector().getPlayerFleet().getCargo().getStacksCopy()){
				// Matches weapon stacks whose id is any value of either selector map, which covers
				// all eight left and right weapons.
				if(s.isWeaponStack()&& 
						(JKF_WEAPON_LEFT_SELECTOR.containsValue(s.getWeaponSpecIfWeapon().getWeaponId())
								|| JKF_WEAPON_RIGHT_SELECTOR.containsValue(s.getWeaponSpecIfWeapon().getWeaponId()))){
					Global.getSector().getPlayerFleet().getCargo().removeStack(s);
					}				
				}
			} 
		}
	}

    @Override
	public String getDescriptionParam(int index, HullSize hullSize) {
		// Description parameters 0 to 3 map to "A" to "D"; any other index returns null.
		if (index == 0) return "A";
		if (index == 1) return "B";
		if (index == 2) return "C";
        if (index == 3) return "D";
		return null;
	}

	@Override
	public boolean isApplicableToShip(ShipAPI ship) {
		// Accepted on any hull whose id starts with "JKF_".
		return ship.getHullSpec().getHullId().startsWith("JKF_");
	}
}
