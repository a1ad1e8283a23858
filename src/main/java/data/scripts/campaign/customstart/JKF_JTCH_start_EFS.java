/*
 * Tracks one experimental ship in the player fleet, found by its fleet member id, and keeps it in
 * step with upgrade and repair requests stored in sector memory. Each frame, even while paused,
 * advance looks the ship up. When the ship is present and the needs-update flag is set or missing,
 * checkForUpgrade charges the costs and swaps hull specs so each of the five parts matches the
 * level held in memory, checkForFix may remove one d-mod, and the flag is cleared. It then
 * rewrites the can-upgrade and can-fix flags from current credits, story points and cargo. The
 * upgrades array holds levels already applied and the memory keys hold requested levels, so the
 * gap between them decides what is paid and changed.
 */
package data.scripts.campaign.customstart;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class JKF_JTCH_start_EFS implements EveryFrameScript {
	
	/**
	 * Variant ids the start hands out: the main body variant and a second ship.
	 */
	public static final List<String> START_SHIPS = Arrays.asList(new String[] {"JKF_JTCH_body_0_standard", "JKF_lock_standard"});
	
	/**
	 * Base hull ids accepted as the tracked ship, one per body level 0 to 4. getJTCH matches a
	 * member only if its hull id, with any "_default_D" suffix removed, is in this list.
	 */
	public static final List<String> JTCH_ID = Arrays.asList(new String[] {
		"JKF_JTCH_body_0",
		"JKF_JTCH_body_1",
		"JKF_JTCH_body_2",
		"JKF_JTCH_body_3",
		"JKF_JTCH_body_4"
	});
	public static final String START_PARA = "一艘尚在实验过程中的超级战舰，在偶然间落入你的手中。但你拿到的只是实验体最初级的形态。潜力无限，但需要巨量的星币和特殊材料来升级完善它。你即将带者它开启你的宇宙探险之旅。慢慢培养它吧，在任何友方势力的船坞，你都可以升级这艘实验舰船.";

	
	public static final String KEY_HASSHIP = "$JKF_JTCH_start_hasship";
	/**
	 * Followed by a part number 1 to 5, this key holds the requested level for that part;
	 * getUpgradeTemp reads it and init resets it to 0.
	 */
	public static final String KEY_UPGRADE = "$JKF_JTCH_start_upgrade_";
	/**
	 * Followed by a level 1 to 4, this key holds whether the player can currently afford to move a
	 * part from the level below to that level.
	 */
	public static final String KEY_CANUPGRADE = "$JKF_JTCH_start_canupgrade_";
	public static final String KEY_NEEDUPDATE = "$JKF_JTCH_start_needupdate";
	/**
	 * A true value asks checkForFix to charge the repair and remove a d-mod; checkForFix resets it
	 * to false on every call.
	 */
	public static final String KEY_FIX = "$JKF_JTCH_start_fix";
	public static final String KEY_CANFIX = "$JKF_JTCH_start_canfix";
	
	/**
	 * Entity id that init despawns if it exists as a campaign fleet.
	 */
	public static final String FLEET_ID = "jkf_ftchzzfxjd";
	
	/**
	 * Each prefix gets a level number appended in doUpgrade to form the hull spec id for that
	 * part, e.g. "JKF_JTCH_body_" plus 3.
	 */
	public static final String HULL_ID_PREFIX_M = "JKF_JTCH_body_";
	public static final String HULL_ID_PREFIX_F = "JKF_JTCH_fm_";
	public static final String HULL_ID_PREFIX_FL = "JKF_JTCH_lfm_";
	public static final String HULL_ID_PREFIX_FR = "JKF_JTCH_rfm_";
	public static final String HULL_ID_PREFIX_BL = "JKF_JTCH_lbm_";
	public static final String HULL_ID_PREFIX_BR = "JKF_JTCH_rbm_";
	public static final String HULL_ID_PREFIX_B = "JKF_JTCH_bm_";
	
	/**
	 * Module slot ids on the main variant; getModuleVariant with these reaches the part being
	 * upgraded.
	 */
	public static final String SLOT_ID_F = "JKF_JTCH_FM";
	public static final String SLOT_ID_FL = "JKF_JTCH_LFM";
	public static final String SLOT_ID_FR = "JKF_JTCH_RFM";
	public static final String SLOT_ID_BL = "JKF_JTCH_LBM";
	public static final String SLOT_ID_BR = "JKF_JTCH_RBM";
	public static final String SLOT_ID_B = "JKF_JTCH_BM";
	
	/**
	 * Part numbers 1 to 5; each is used as an array index minus one and as a memory key suffix.
	 */
	public static final int NUM_OF_UPGRADES = 5;
	public static final int UPGRADE_M = 1;
	public static final int UPGRADE_F = 2;
	public static final int UPGRADE_FLR = 3;
	public static final int UPGRADE_BLR = 4;
	public static final int UPGRADE_B = 5;
	
	
	//升级到这级所需要的损耗量
	public static final float CREDITS_COST_1 = 200000;
	public static final float CREDITS_COST_2 = 400000;
	public static final float CREDITS_COST_3 = 600000;
	public static final float CREDITS_COST_4 = 800000;
	public static final int STORY_POINTS_COST_1 = 1;
	public static final int STORY_POINTS_COST_2 = 2;
	public static final int STORY_POINTS_COST_3 = 3;
	public static final int STORY_POINTS_COST_4 = 3;
	/**
	 * A null item id means that level needs no item, and both the check and the charge skip it.
	 */
	public static final String ITEM_COST_1_ID = null;
	public static final float ITEM_COST_1_NUM = 0;
	public static final String ITEM_COST_2_ID = "gamma_core";
	public static final float ITEM_COST_2_NUM = 1;
	public static final String ITEM_COST_3_ID = "beta_core";
	public static final float ITEM_COST_3_NUM = 1;
	public static final String ITEM_COST_4_ID = "alpha_core";
	public static final float ITEM_COST_4_NUM = 1;
	
	public static final String ITEM2_COST_1_ID = null;
	public static final float ITEM2_COST_1_NUM = 0;
	/**
	 * One item id shared by levels 2 to 4, with the amount rising per level: 200, 400, 600.
	 */
	public static final String ITEM2_COST_234_ID = "JKF_crystal_artifact";
	public static final float ITEM2_COST_2_NUM = 200;
	public static final float ITEM2_COST_3_NUM = 400;
	public static final float ITEM2_COST_4_NUM = 600;
	
	//伤残修复
	public static final float CREDITS_COST_FIX = 100000;
	
	
	/**
	 * Fleet member id of the tracked ship; getJTCH matches it against each member's id.
	 */
	protected String JTCHId = null;
	
	/**
	 * Levels already applied to the ship, index 0 for part 1; compared against the levels
	 * requested in memory.
	 */
	protected int[] upgrades = {0,0,0,0,0};
	
	protected long seed = 4455L; //seed for picking which d-mod to remove
	
	/**
	 * The seed is cast from a double in [4455, 1004455), so it falls between 4455 and 1004454.
	 */
	public JKF_JTCH_start_EFS(String ID) {
		JTCHId = ID;
		seed = (long)(Math.random()*1000000+4455);
		init();
	}

	@Override
	public boolean isDone() {
		// The script never finishes, so it keeps running for the whole session once added.
		return false;
	}

	@Override
	public boolean runWhilePaused() {
		return true;
	}

	@Override
	public void advance(float amount) {
		// When the ship is missing, the needs-update flag is set to true so that the sync runs
		// again once the ship returns.
		if (hasJTCHInFleet()) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_HASSHIP, true);
			
			// Upgrades are applied before the fix, and the flag is cleared last, so both run once
			// per request.
			if (needUpdate()) {				
				checkForUpgrade();
				checkForFix();
				completeUpdate();
			}
			// Runs every frame the ship is present, so the flags follow changes in credits and
			// cargo without a request.
			recordCanUpgradeOrNot();			
			
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_HASSHIP, false);

			Global.getSector().getMemoryWithoutUpdate().set(KEY_NEEDUPDATE, true);
		}
	}
	
	private void checkForFix() {
		if (Global.getSector().getMemoryWithoutUpdate().contains(KEY_FIX)) {
			if (Global.getSector().getMemoryWithoutUpdate().getBoolean(KEY_FIX)) {
				// Credits are taken whenever the fix flag is true, even if no d-mod is found
				// below.
				Global.getSector().getPlayerFleet().getCargo().getCredits().subtract(CREDITS_COST_FIX);
				
				FleetMemberAPI member = getJTCH();
				// The picker gets a new Random with the same seed each call, so the same set of
				// d-mods always yields the same pick.
				WeightedRandomPicker<String> Dmods = new WeightedRandomPicker<String>(new Random(seed));
				for (String modId : member.getVariant().getPermaMods()) {
					if (Global.getSettings().getHullModSpec(modId).hasTag("dmod")) {
						Dmods.add(modId);
					}
				}
				if (!Dmods.isEmpty()) {
					String removed = Dmods.pick();
					member.getVariant().removePermaMod(removed);
				}
			}
		}
		// Cleared after every call, so a single request fixes at most one d-mod.
		Global.getSector().getMemoryWithoutUpdate().set(KEY_FIX, false);
	}
	
	/**
	 * A missing key counts as true, so the first frame with the ship present always syncs.
	 */
	private boolean needUpdate() {
		if (Global.getSector().getMemoryWithoutUpdate().contains(KEY_NEEDUPDATE)) {
			return Global.getSector().getMemoryWithoutUpdate().getBoolean(KEY_NEEDUPDATE);
		}
		return true;
	}
	
	private void completeUpdate() {
		Global.getSector().getMemoryWithoutUpdate().set(KEY_NEEDUPDATE, false);
	}
	
	private boolean hasJTCHInFleet() {
		return getJTCH() != null;
	}
	
	
	/**
	 * Flag N is true when credits, story points and both items cover the step from level N-1 to N.
	 * Example: 450000 credits, 2 story points, one gamma core and 200 artifacts set flags 1 and 2,
	 * but not 3, which needs 600000.
	 */
	private void recordCanUpgradeOrNot() {
		FleetMemberAPI member = getJTCH();
		CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
		
		float cred = cargo.getCredits().get();
		int sp = Global.getSector().getPlayerStats().getStoryPoints();
		
		//B1
		if (cred >= CREDITS_COST_1 && sp >= STORY_POINTS_COST_1 && 
				(ITEM_COST_1_ID == null || cargo.getCommodityQuantity(ITEM_COST_1_ID) >= ITEM_COST_1_NUM) && 
				(ITEM2_COST_1_ID == null || cargo.getCommodityQuantity(ITEM2_COST_1_ID) >= ITEM2_COST_1_NUM)) {

			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+"1", true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+"1", false);
		}
		
		//B2
		if (cred >= CREDITS_COST_2 && sp >= STORY_POINTS_COST_2 && 
				(ITEM_COST_2_ID == null || cargo.getCommodityQuantity(ITEM_COST_2_ID) >= ITEM_COST_2_NUM) &&
				(ITEM2_COST_234_ID == null || cargo.getCommodityQuantity(ITEM2_COST_234_ID) >= ITEM2_COST_2_NUM)) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+"2", true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+"2", false);
		}
		
		//B3
		if (cred >= CREDITS_COST_3 && sp >= STORY_POINTS_COST_3 && 
				(ITEM_COST_3_ID == null || cargo.getCommodityQuantity(ITEM_COST_3_ID) >= ITEM_COST_3_NUM) &&
				(ITEM2_COST_234_ID == null || cargo.getCommodityQuantity(ITEM2_COST_234_ID) >= ITEM2_COST_3_NUM)) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+"3", true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+"3", false);
		}
		
		//B4
		if (cred >= CREDITS_COST_4 && sp >= STORY_POINTS_COST_4 && 
				(ITEM_COST_4_ID == null || cargo.getCommodityQuantity(ITEM_COST_4_ID) >= ITEM_COST_4_NUM) &&
				(ITEM2_COST_234_ID == null || cargo.getCommodityQuantity(ITEM2_COST_234_ID) >= ITEM2_COST_4_NUM)) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+"4", true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANUPGRADE+"4", false);
		}
		
		
		// Fix is offered only when the credits cover the repair and the variant has at least one
		// d-mod.
		if (cred >= CREDITS_COST_FIX && member.getVariant().hasDMods()) {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANFIX, true);
		} else {
			Global.getSector().getMemoryWithoutUpdate().set(KEY_CANFIX, false);
		}

	}
	
	
	/**
	 * Returns null when there is no sector or player fleet, when nothing matches, or when any
	 * exception is thrown.
	 */
	private FleetMemberAPI getJTCH() {
		try {
			if (Global.getSector() != null && Global.getSector().getPlayerFleet() != null) {
				for (FleetMemberAPI member : Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy()) {
					String hid = member.getHullId();
					// A hull id such as "JKF_JTCH_body_2_default_D" becomes "JKF_JTCH_body_2"
					// before the list check.
					if (hid.endsWith("_default_D")) {
						hid = hid.substring(0,hid.length()-"_default_D".length());
					}
					if (member.getId().equals(JTCHId) && JTCH_ID.contains(hid)) {
						return member;
					}
				}
				return null;
			} else {
				return null;
			}
		} catch (Exception e) {
			//出错时视为舰队中没有这艘船
			return null;
		}
		
	}
	
	
	/**
	 * Example: part 1 applied at level 1 with memory asking for 3 runs doUpgrade(1,1) then
	 * doUpgrade(1,2), charging 400000 and 600000 credits, 2 and 3 story points, a gamma and a beta
	 * core, and 200 and 400 artifacts.
	 */
	private void checkForUpgrade() {
		for (int i = 1; i <= NUM_OF_UPGRADES; i++) {
			if (getUpgrade(i) < getUpgradeTemp(i)) {
				doUpgrade(i, getUpgrade(i), getUpgradeTemp(i));
			} else if (getUpgrade(i) > getUpgradeTemp(i)) {
				// A lower requested level changes the ship only when the applied level is 4; any
				// other drop just records the new value.
				if (getUpgrade(i) == 4) {
					doDowngrade(i);
				}
			}
			// The requested level is always recorded as applied, so each request is acted on only
			// once.
			recordUpgrade(i, getUpgradeTemp(i));
		}
	}
	
	/**
	 * Applies one step at a time from "from" up to one below "to", so every step in between is
	 * paid for.
	 */
	private void doUpgrade(int no, int from, int to) {
		for (int curr = from; curr < to; curr++) {
			doUpgrade(no, curr);
		}
	}
	
	private void doUpgrade(int no, int from) {
		
		ShipVariantAPI variant = getJTCH().getVariant();
		CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
		int sp = Global.getSector().getPlayerStats().getStoryPoints();
		
		// "from" is the current level, so from == 0 pays the level 1 cost. A "from" of 4 or more
		// charges nothing but still sets the hull spec below.
		if (from == 0) {
			cargo.getCredits().subtract(CREDITS_COST_1);
			Global.getSector().getPlayerStats().setStoryPoints(sp - STORY_POINTS_COST_1);
			if (ITEM_COST_1_ID != null) {
				cargo.removeCommodity(ITEM_COST_1_ID, ITEM_COST_1_NUM);
			}
			if (ITEM2_COST_1_ID != null) {
				cargo.removeCommodity(ITEM2_COST_1_ID, ITEM2_COST_1_NUM);
			}
		} else if (from == 1) {
			cargo.getCredits().subtract(CREDITS_COST_2);
			Global.getSector().getPlayerStats().setStoryPoints(sp - STORY_POINTS_COST_2);
			if (ITEM_COST_2_ID != null) {
				cargo.removeCommodity(ITEM_COST_2_ID, ITEM_COST_2_NUM);
			}
			if (ITEM2_COST_234_ID != null) {
				cargo.removeCommodity(ITEM2_COST_234_ID, ITEM2_COST_2_NUM);
			}
		} else if (from == 2) {
			cargo.getCredits().subtract(CREDITS_COST_3);
			Global.getSector().getPlayerStats().setStoryPoints(sp - STORY_POINTS_COST_3);
			if (ITEM_COST_3_ID != null) {
				cargo.removeCommodity(ITEM_COST_3_ID, ITEM_COST_3_NUM);
			}
			if (ITEM2_COST_234_ID != null) {
				cargo.removeCommodity(ITEM2_COST_234_ID, ITEM2_COST_3_NUM);
			}
		} else if (from == 3) {
			cargo.getCredits().subtract(CREDITS_COST_4);
			Global.getSector().getPlayerStats().setStoryPoints(sp - STORY_POINTS_COST_4);
			if (ITEM_COST_4_ID != null) {
				cargo.removeCommodity(ITEM_COST_4_ID, ITEM_COST_4_NUM);
			}
			if (ITEM2_COST_234_ID != null) {
				cargo.removeCommodity(ITEM2_COST_234_ID, ITEM2_COST_4_NUM);
			}
		}

		// Leaving level 3 first strips the listed weapon slots before the hull spec is replaced.
		if (no == UPGRADE_M) {
			if (from == 3) {
				clearWeapons(Arrays.asList(new String[] {"JKF_JTCH_body_w_lm1","JKF_JTCH_body_w_lm2"}), variant);
			}
			// The body takes the hull spec for the next level, e.g. from 2 gives
			// "JKF_JTCH_body_3".
			variant.setHullSpecAPI(getSkin(HULL_ID_PREFIX_M+(from+1)));
		} else if (no == UPGRADE_F) {
			if (from == 3) {
				clearWeapons(Arrays.asList(new String[] {"JKF_JTCH_fm_w_l1"}), variant.getModuleVariant(SLOT_ID_F));
			}
			variant.getModuleVariant(SLOT_ID_F).setHullSpecAPI(getSkin(HULL_ID_PREFIX_F+(from+1)));
		} else if (no == UPGRADE_FLR) {
			if (from == 3) {
				clearWeapons(Arrays.asList(new String[] {"JKF_JTCH_lfm_w_m1"}), variant.getModuleVariant(SLOT_ID_FL));
				clearWeapons(Arrays.asList(new String[] {"JKF_JTCH_rfm_w_m1"}), variant.getModuleVariant(SLOT_ID_FR));
			}
			getSkin(HULL_ID_PREFIX_FL+(from+1));
			variant.getModuleVariant(SLOT_ID_FL);
			variant.getModuleVariant(SLOT_ID_FL).setHullSpecAPI(getSkin(HULL_ID_PREFIX_FL+(from+1)));
			variant.getModuleVariant(SLOT_ID_FR).setHullSpecAPI(getSkin(HULL_ID_PREFIX_FR+(from+1)));
		} else if (no == UPGRADE_BLR) {
			variant.getModuleVariant(SLOT_ID_BL).setHullSpecAPI(getSkin(HULL_ID_PREFIX_BL+(from+1)));
			variant.getModuleVariant(SLOT_ID_BR).setHullSpecAPI(getSkin(HULL_ID_PREFIX_BR+(from+1)));

		} else if (no == UPGRADE_B) {
			if (from == 3) {
				clearWeapons(Arrays.asList(new String[] {"JKF_JTCH_bm_w_ms2"}), variant.getModuleVariant(SLOT_ID_B));
			}
			variant.getModuleVariant(SLOT_ID_B).setHullSpecAPI(getSkin(HULL_ID_PREFIX_B+(from+1)));
		}
	}
	
	/**
	 * Only part 1 does anything here: it strips the level 4 body weapon slots and sets the body
	 * back to the level 3 hull. No costs are refunded.
	 */
	private void doDowngrade(int no) {
		ShipVariantAPI variant = getJTCH().getVariant();

		if (no == UPGRADE_M) {
			if (getUpgrade(no) == 4) {
				clearWeapons(Arrays.asList(new String[] {"JKF_JTCH_body_w_lm1","JKF_JTCH_body_w_lm2"}), variant);
			}
			variant.setHullSpecAPI(getSkin(HULL_ID_PREFIX_M+3));
		}
	}

	/**
	 * Each fitted weapon goes back to player cargo before its slot is cleared, so weapons are not
	 * lost when a hull changes.
	 */
	private void clearWeapons(List<String> slots, ShipVariantAPI variant) {
		for (String slot : slots) {
			if (variant.getWeaponId(slot) != null) {
				Global.getSector().getPlayerFleet().getCargo().addWeapons(variant.getWeaponId(slot), 1);
				variant.clearSlot(slot);
			}
		}
	}
	
	private ShipHullSpecAPI getSkin(String id) {
		return Global.getSettings().getHullSpec(id);
	}
	
	
	private void recordUpgradeTemp(int no, int step) {
		Global.getSector().getMemoryWithoutUpdate().set(KEY_UPGRADE+no, step);
	}
	
	private void recordUpgrade(int no, int step) {
		upgrades[no-1] = step;
	}
	
	private int getUpgrade(int no) {
		return upgrades[no-1]; 
	}
	
	/**
	 * Returns the level stored in memory for the part, or 0 when the key is absent.
	 */
	private static int getUpgradeTemp(int no) {
		if (Global.getSector().getMemoryWithoutUpdate().contains(KEY_UPGRADE+no)) {
			return Global.getSector().getMemoryWithoutUpdate().getInt(KEY_UPGRADE+no);
		}
		return 0;
	}

	/**
	 * Resets both the requested and the applied level of every part to 0, so a new tracker starts
	 * from base hulls.
	 */
	private void init() {
		for (int i = 1; i <= NUM_OF_UPGRADES; i++) {
			recordUpgradeTemp(i,0);
			recordUpgrade(i,0);
		}
		if (Global.getSector().getEntityById(FLEET_ID) != null) {
			SectorEntityToken tok = Global.getSector().getEntityById(FLEET_ID);
			if (tok instanceof CampaignFleetAPI) {
				((CampaignFleetAPI)tok).despawn();
			}
		}
	}

	/**
	 * Public read of a part's requested level for other code; any exception gives 0.
	 */
	public static int getUpgradeLevel(int upgrade) {
		try {
			return getUpgradeTemp(upgrade);
		} catch (Exception e) {
			return 0;
		} 
	}
}
