/*
 * Rotates the weapons in four fixed slots: the left and right shoulder slots have three options
 * each, and the left and right main slots have four each. A slot changes only when
 * applyEffectsBeforeShipCreation finds none of that slot's selector hullmods on the variant. Each
 * slot has three maps: index to weapon id, installed weapon id to next index, and index to
 * selector hullmod id. A pass adds the selector matching the weapon it installs, so later passes
 * skip that slot. Slots are handled independently in the order left shoulder, left main, right
 * shoulder, right main. applyEffectsAfterShipCreation removes all fourteen switchable weapons from
 * the player fleet's cargo.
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

public class jkf_weaponchange_qinglong extends BaseHullMod {

	/**
	 * Shoulder index to weapon id for the left shoulder slot; its indices must line up with
	 * JKF_SHOLDER_LEFTSWITCH, and its values are also the ids purged from cargo.
	 */
	public Map<Integer, String> JKF_SHOLDER_LEFT_SELECTOR = new HashMap<>();
	public Map<Integer, String> JKF_SHOLDER_RIGHT_SELECTOR;
	/**
	 * Installed shoulder weapon to next index; both shoulders follow the cycle 0→1→2→0, for
	 * example LS_w (1) → 2, the pda variant.
	 */
	private final Map<String, Integer> JKF_SHOLDER_SWITCH_TO_LEFT;
	private final Map<String, Integer> JKF_SHOLDER_SWITCH_TO_RIGHT;
	/**
	 * Index to shoulder selector hullmod id; its keys 0 to 2 are scanned using the size of the
	 * matching switch map, so both maps must keep the same size.
	 */
	private final Map<Integer, String> JKF_SHOLDER_LEFTSWITCH;
	private final Map<Integer, String> JKF_SHOLDER_RIGHTSWITCH;
	/**
	 * Main-weapon index to weapon id; the left and right lists differ, so their cycles also
	 * differ.
	 */
	public Map<Integer, String> JKF_WEAPON_LEFT_SELECTOR;
	public Map<Integer, String> JKF_WEAPON_RIGHT_SELECTOR;
    /**
     * Main-weapon next-index maps. Left cycles 0→3→2→1→0 (L_plasma → sword_L → sniper →
     * Crystalsm_m). Right cycles 0→2→3→1→0 (H_SW → sword → R_plasma → lowlance).
     */
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_LEFT;
    private final Map<String, Integer> JKF_WEAPON_SWITCH_TO_RIGHT;
    /**
     * Index to main-weapon selector hullmod id; the selector and the weapon installed with it
     * always share one index.
     */
    private final Map<Integer, String> JKF_WEAPON_LEFTSWITCH;
    private final Map<Integer, String> JKF_WEAPON_RIGHTSWITCH;
	/**
	 * Four distinct slot ids; shoulder and main slots on one side never share a selector set, so
	 * switching one leaves the other untouched.
	 */
	private final String JKF_S_leftslotID;
	private final String JKF_S_rightslotID;
    private final String JKF_W_leftslotID;
    private final String JKF_W_rightslotID;

	public jkf_weaponchange_qinglong() {
		JKF_SHOLDER_LEFT_SELECTOR.put(0,"JKF_qinglong_LS_w_due_hil");
		JKF_SHOLDER_LEFT_SELECTOR.put(1,"JKF_qinglong_LS_w");
		JKF_SHOLDER_LEFT_SELECTOR.put(2,"JKF_qinglong_LS_w_pda");

		JKF_SHOLDER_RIGHT_SELECTOR = new HashMap<>();
		JKF_SHOLDER_RIGHT_SELECTOR.put(0,"JKF_qinglong_RS_w_due_hil");
		JKF_SHOLDER_RIGHT_SELECTOR.put(1,"JKF_qinglong_RS_w");
		JKF_SHOLDER_RIGHT_SELECTOR.put(2,"JKF_qinglong_RS_w_pda");

		// 当前安装的武器ID映射到要选择的序号
		JKF_SHOLDER_SWITCH_TO_LEFT = new HashMap<>();
		JKF_SHOLDER_SWITCH_TO_LEFT.put("JKF_qinglong_LS_w",2);
		JKF_SHOLDER_SWITCH_TO_LEFT.put("JKF_qinglong_LS_w_due_hil",1);
		JKF_SHOLDER_SWITCH_TO_LEFT.put("JKF_qinglong_LS_w_pda",0);

		// 同左，对切换模组进行映射
		JKF_SHOLDER_SWITCH_TO_RIGHT = new HashMap<>();
		JKF_SHOLDER_SWITCH_TO_RIGHT.put("JKF_qinglong_RS_w",2);
		JKF_SHOLDER_SWITCH_TO_RIGHT.put("JKF_qinglong_RS_w_due_hil",1);
		JKF_SHOLDER_SWITCH_TO_RIGHT.put("JKF_qinglong_RS_w_pda",0);

		// 这里对切换用的模组进行映射（注意：这里是每个不同的模组对应不同的武器）
		JKF_SHOLDER_LEFTSWITCH = new HashMap<>();
		JKF_SHOLDER_LEFTSWITCH.put(0,"jkf_selector_LS_w_due_hi");
		JKF_SHOLDER_LEFTSWITCH.put(1,"jkf_selector_LS_w_m");
		JKF_SHOLDER_LEFTSWITCH.put(2,"jkf_selector_LS_w_pda");

		// 这里对切换用的模组进行映射（同上）
		JKF_SHOLDER_RIGHTSWITCH = new HashMap<>();
		JKF_SHOLDER_RIGHTSWITCH.put(0,"jkf_selector_RS_w_due_hi");
		JKF_SHOLDER_RIGHTSWITCH.put(1,"jkf_selector_RS_w_m");
		JKF_SHOLDER_RIGHTSWITCH.put(2,"jkf_selector_RS_w_pda");
		// 肩部结束

		// 主炮开始
		// 对应的武器proj（注意：这个映射是用来指定具体安装的武器）
		JKF_WEAPON_LEFT_SELECTOR = new HashMap<>();
		JKF_WEAPON_LEFT_SELECTOR.put(0,"JKF_qinglong_L_plasma");
		JKF_WEAPON_LEFT_SELECTOR.put(1,"JKF_qinglong_Crystalsm_m");
		JKF_WEAPON_LEFT_SELECTOR.put(2,"JKF_qinglong_sniper");
		JKF_WEAPON_LEFT_SELECTOR.put(3,"JKF_qinglong_sword_L");

		// 同样地，建立映射关系（同上）
		JKF_WEAPON_RIGHT_SELECTOR = new HashMap<>();
		JKF_WEAPON_RIGHT_SELECTOR.put(0,"JKF_qinglong_H_SW");
		JKF_WEAPON_RIGHT_SELECTOR.put(1,"JKF_qinglong_lowlance");
		JKF_WEAPON_RIGHT_SELECTOR.put(2,"JKF_qinglong_sword");
		JKF_WEAPON_RIGHT_SELECTOR.put(3, "JKF_qinglong_R_plasma");

		// 当前安装的武器ID映射到要选择的序号
		JKF_WEAPON_SWITCH_TO_LEFT = new HashMap<>();
		// Values here are next indices, not the weapon's own index: Crystalsm_m sits at index 1
		// but maps to 0.
		JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_qinglong_Crystalsm_m",0);
		JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_qinglong_L_plasma",3);
		JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_qinglong_sniper",1);
		JKF_WEAPON_SWITCH_TO_LEFT.put("JKF_qinglong_sword_L",2);

		// 同左，对切换模组进行映射
		JKF_WEAPON_SWITCH_TO_RIGHT = new HashMap<>();
		// Right main weapon cycle: lowlance (1) → 0, H_SW (0) → 2, sword (2) → 3, R_plasma (3) →
		// 1.
		JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_qinglong_lowlance",0);
		JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_qinglong_H_SW",2);
		JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_qinglong_sword",3);
		JKF_WEAPON_SWITCH_TO_RIGHT.put("JKF_qinglong_R_plasma",1);

		// 这里对切换用的模组进行映射（注意：这里是每个不同的模组对应不同的武器）
		JKF_WEAPON_LEFTSWITCH = new HashMap<>();
		JKF_WEAPON_LEFTSWITCH.put(0,"jkf_selector_L_plasma");
		JKF_WEAPON_LEFTSWITCH.put(1,"jkf_selector_Crystalsm_m");
		JKF_WEAPON_LEFTSWITCH.put(2,"jkf_selector_sniper");
		JKF_WEAPON_LEFTSWITCH.put(3,"jkf_selector_sword_L");

		// 这里对切换用的模组进行映射（同上）
		JKF_WEAPON_RIGHTSWITCH = new HashMap<>();
		JKF_WEAPON_RIGHTSWITCH.put(0,"jkf_selector_H_SW");
		JKF_WEAPON_RIGHTSWITCH.put(1,"jkf_selector_lowlance");
		JKF_WEAPON_RIGHTSWITCH.put(2,"jkf_selector_sword");
		JKF_WEAPON_RIGHTSWITCH.put(3,"jkf_selector_R_plasma");
		// 主炮结束

		// 肩部与主武器的左右槽位ID
		JKF_S_leftslotID = "JKF_ql_ls";
		JKF_S_rightslotID = "JKF_ql_rs";
		JKF_W_leftslotID = "JKF_ql_lw";
		JKF_W_rightslotID = "JKF_ql_rw";
	}
	
	/**
	 * Computes one flag per slot from the variant's hullmods first, then rewrites only the slots
	 * whose flag stayed true.
	 */
	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {

		// 默认启用武器切换
		boolean toSSwitchLeft = true;
		boolean toSSwitchRight = true;
		boolean toWSwitchLeft = true;
		boolean toWSwitchRight = true;

		// 已安装切换模组的计数
		int numMods = 0;

		// 对已安装的切换模组进行boolean做判断，起用或禁用切换肩部武器
		for (int i = 0; i < JKF_SHOLDER_SWITCH_TO_LEFT.size(); i++) {
			// Any one of the three left shoulder selectors disables switching for that slot in
			// this pass.
			if (stats.getVariant().getHullMods().contains(JKF_SHOLDER_LEFTSWITCH.get(i))) {
				toSSwitchLeft = false;
				numMods += 1;
			}
		}
		for (int i = 0; i < JKF_SHOLDER_SWITCH_TO_RIGHT.size(); i++) {
			if (stats.getVariant().getHullMods().contains(JKF_SHOLDER_RIGHTSWITCH.get(i))) {
				toSSwitchRight = false;
				numMods += 1;
			}
		}
		// 对主武器
		for (int i = 0; i < JKF_WEAPON_SWITCH_TO_LEFT.size(); i++) {
			// Main-weapon checks use only the main selector maps, so a shoulder selector never
			// blocks the main slot.
			if (stats.getVariant().getHullMods().contains(JKF_WEAPON_LEFTSWITCH.get(i))) {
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

		// 如果肩部武器切换启用
		if (toSSwitchLeft) {

			// 标记是否随机选择
			boolean random = false;

			// 选中的武器序号
			int selected;

			// 设置接下来要安装的武器
			String toWInstallLeft;

			// 获取当前安装的肩部武器
			if (stats.getVariant().getWeaponSpec(JKF_S_leftslotID) != null) {

				// 如果已安装武器则在安装时选择对应数字
				selected = JKF_SHOLDER_SWITCH_TO_LEFT.get(stats.getVariant().getWeaponSpec(JKF_S_leftslotID).getWeaponId());
			} else {

				// 获取随机数字
				selected = MathUtils.getRandomNumberInRange(0, JKF_SHOLDER_SWITCH_TO_LEFT.size()-1);

				// 标记为随机选择
				random = true;
			}

			// 添加对应的切换船插
			stats.getVariant().addMod(JKF_SHOLDER_LEFTSWITCH.get(selected));

			// 清除当前槽位的武器
			stats.getVariant().clearSlot(JKF_S_leftslotID);

			// 给予切换后的武器选择
			toWInstallLeft = JKF_SHOLDER_LEFT_SELECTOR.get(selected);

			// 将选中的武器安装到槽位
			stats.getVariant().addWeapon(JKF_S_leftslotID, toWInstallLeft);

			// 如果随机数字已启用，则自动归类武器
			if (random) {
				// Weapon groups are rebuilt only when the slot was empty and a random weapon was
				// installed.
				stats.getVariant().autoGenerateWeaponGroups();
			}
		}
		// 主武器开始
		if (toWSwitchLeft) {

			// 标记是否随机选择
			boolean random = false;

			// 选中的武器序号
			int selected;

			// 设置接下来要安装的武器
			String toWInstallLeft;

			// 获取当前安装的武器
			if (stats.getVariant().getWeaponSpec(JKF_W_leftslotID) != null) {

				// 如果已安装武器则在安装时选择对应数字
				selected = JKF_WEAPON_SWITCH_TO_LEFT.get(stats.getVariant().getWeaponSpec(JKF_W_leftslotID).getWeaponId());
			} else {

				// 获取随机数字
				selected = MathUtils.getRandomNumberInRange(0, JKF_WEAPON_SWITCH_TO_LEFT.size()-1);

				// 标记为随机选择
				random = true;
			}

			// 添加对应的切换船插
			stats.getVariant().addMod(JKF_WEAPON_LEFTSWITCH.get(selected));

			// 清除当前槽位的武器
			stats.getVariant().clearSlot(JKF_W_leftslotID);

			// 给予切换后的武器选择
			toWInstallLeft = JKF_WEAPON_LEFT_SELECTOR.get(selected);

			// 将选中的武器安装到槽位
			stats.getVariant().addWeapon(JKF_W_leftslotID,toWInstallLeft);

			// 如果随机数字已启用，则自动归类武器
			if (random) {
				stats.getVariant().autoGenerateWeaponGroups();
			}
		}
		// The right shoulder is processed after both left slots; its outcome depends only on its
		// own selectors and slot.
		if (toSSwitchRight) {
			boolean random = false;
			int selected;
			String toInstallRight;


			if (stats.getVariant().getWeaponSpec(JKF_S_rightslotID) != null) {
				// The right shoulder slot must hold one of the three keys here. For example,
				// JKF_qinglong_RS_w_due_hil gives 1, which installs JKF_qinglong_RS_w with
				// jkf_selector_RS_w_m.
				selected = JKF_SHOLDER_SWITCH_TO_RIGHT.get(stats.getVariant().getWeaponSpec(JKF_S_rightslotID).getWeaponId());
			} else {
				// An empty shoulder slot takes a random index from 0 to size()-1 = 2.
				selected = MathUtils.getRandomNumberInRange(0, JKF_SHOLDER_SWITCH_TO_RIGHT.size()-1);
				random = true;
			}

			// The selector is added before the weapon is swapped, and it uses the same index as
			// the installed weapon.
			stats.getVariant().addMod(JKF_SHOLDER_RIGHTSWITCH.get(selected));
			// Clearing first leaves only the newly chosen weapon in the slot.
			stats.getVariant().clearSlot(JKF_S_rightslotID);
			toInstallRight = JKF_SHOLDER_RIGHT_SELECTOR.get(selected);
			stats.getVariant().addWeapon(JKF_S_rightslotID,toInstallRight);
			if (random) {
				stats.getVariant().autoGenerateWeaponGroups();
			}
		}
		// 主武器开始
		if (toWSwitchRight) {
			boolean random = false;
			int selected;
			String toInstallRight;


			if (stats.getVariant().getWeaponSpec(JKF_W_rightslotID) != null) {
				// The right main slot must hold one of the four keys here. For example,
				// JKF_qinglong_sword gives 3, so jkf_selector_R_plasma is added and
				// JKF_qinglong_R_plasma is installed.
				selected = JKF_WEAPON_SWITCH_TO_RIGHT.get(stats.getVariant().getWeaponSpec(JKF_W_rightslotID).getWeaponId());
			} else {
				// An empty main slot takes a random index from 0 to 3.
				selected = MathUtils.getRandomNumberInRange(0, JKF_WEAPON_SWITCH_TO_RIGHT.size()-1);
				random = true;
			}

			stats.getVariant().addMod(JKF_WEAPON_RIGHTSWITCH.get(selected));
			stats.getVariant().clearSlot(JKF_W_rightslotID);
			toInstallRight = JKF_WEAPON_RIGHT_SELECTOR.get(selected);
			stats.getVariant().addWeapon(JKF_W_rightslotID,toInstallRight);
			if (random) {
				// As on the other slots, only a random fill regenerates the weapon groups.
				stats.getVariant().autoGenerateWeaponGroups();
			}
		}
	}

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		
		
		// Cargo cleanup runs only for ships whose original owner value is negative.
		if(ship.getOriginalOwner()<0){
		// Each step from sector to cargo stacks is checked, so the loop runs only when the player
		// fleet has cargo stacks.
		if(Global.getSector() != null && Global.getSector().getPlayerFleet() != null 
				&& Global.getSector().getPlayerFleet().getCargo()!= null 
				&& Global.getSector().getPlayerFleet().getCargo().getStacksCopy()!= null 
				&& !Global.getSector().getPlayerFleet().getCargo().getStacksCopy().isEmpty()
				){
			// Iterates the list returned by getStacksCopy while removeStack changes the fleet's
			// cargo.
			for(CargoStackAPI s : Global.getSector().getPlayerFleet().getCargo().getStacksCopy()){
				// Matches weapon stacks whose id is a value in any of the four selector maps,
				// covering the six shoulder and eight main weapons.
				if(s.isWeaponStack()&& 
						(JKF_SHOLDER_LEFT_SELECTOR.containsValue(s.getWeaponSpecIfWeapon().getWeaponId())
								|| JKF_SHOLDER_RIGHT_SELECTOR.containsValue(s.getWeaponSpecIfWeapon().getWeaponId())
								|| JKF_WEAPON_LEFT_SELECTOR.containsValue(s.getWeaponSpecIfWeapon().getWeaponId())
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
		// Accepted on any hull whose id starts with "JKF_", not only the hull these slot ids
		// belong to.
		return ship.getHullSpec().getHullId().startsWith("JKF_");
	}
}
