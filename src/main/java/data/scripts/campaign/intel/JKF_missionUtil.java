/*
 * Provides shared helpers for mission dialogs: sector-wide turning-point flags, dialog options
 * gated on the player's commodities, credits or story points, and the matching grant or charge
 * calls. It also covers lookups that route a talk target to the owning mission's TalkData, and a
 * three-int option key that round-trips through a string. It also lazily creates the mission
 * characters and resolves fixed location entities. Option builders only add, enable and confirm an
 * option; the separate add* methods perform the transfer once the option is picked.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreAdminPlugin;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Skills;
import com.fs.starfarer.api.impl.campaign.ids.Voices;
import com.fs.starfarer.api.impl.campaign.rulecmd.AddRemoveCommodity;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.MutableValue;

import java.util.Map;
import java.util.Map.Entry;

public class JKF_missionUtil {

    /**
     * 关键转折
     */
    public enum TurningPoint {

	JKF_POINT_1, JKF_POINT_2;

	/**
	 * Builds the sector memory key from the lower-cased constant name, so renaming a constant
	 * changes the key that existing saves hold.
	 */
	public String getId() {
	    return "$jkf_MissionTurningPoint_" + toString().toLowerCase();
	}
    }

    /**
     * Flags live in sector memory, so they persist across dialogs; setTurningPoint only ever
     * writes true, and nothing here clears a flag.
     */
    public static boolean getTurningPoint(TurningPoint point) {
	return Global.getSector().getMemoryWithoutUpdate().getBoolean(point.getId());
    }

    public static void setTurningPoint(TurningPoint point) {
	Global.getSector().getMemoryWithoutUpdate().set(point.getId(), true);
    }

    public static PersonAPI getPlayer() {
	return Global.getSector().getPlayerPerson();
    }

    /**
     * Adds one option and disables it unless the cargo holds every listed amount. The confirmation
     * names all items in map iteration order, e.g. {metals=100, supplies=20} gives a prompt
     * listing "100单位" plus each commodity's display name, joined by a full-width comma.
     */
    public static void addStandardCommodityOption(InteractionDialogAPI dialog, Object optionId, String text,
	    Map<String, Float> commodities, boolean confirmation) {
	CargoAPI playerCargo = Global.getSector().getPlayerFleet().getCargo();
	boolean has = true;
	boolean first = true;
	String need = "";
	for (Entry<String, Float> entry : commodities.entrySet()) {
	    String cid = entry.getKey();
	    float num = entry.getValue();
	    // After the first shortfall the stock check is skipped, but the loop continues so the
	    // confirmation text still lists every commodity.
	    if (has && playerCargo.getCommodityQuantity(cid) < num)
		has = false;
	    if (!first)
		need += "，";
	    first = false;
	    need += Misc.getWithDGS(num) + "单位" + Global.getSettings().getCommoditySpec(cid).getName();
	}
	// The option must exist before setEnabled and addOptionConfirmation, which refer to it by the
	// same id.
	dialog.getOptionPanel().addOption(text, optionId);
	dialog.getOptionPanel().setEnabled(optionId, has);
	if (confirmation) {
	    dialog.getOptionPanel().addOptionConfirmation(optionId, "交付" + need + "？", "确认", "取消");
	}
    }

    /**
     * Moves each listed commodity in or out of player cargo without checking stock; callers rely
     * on the disabled option from addStandardCommodityOption to prevent removing more than is
     * held.
     */
    public static void addCommodity(InteractionDialogAPI dialog, Map<String, Float> commodities, boolean add) {
	CargoAPI playerCargo = Global.getSector().getPlayerFleet().getCargo();
	for (Entry<String, Float> entry : commodities.entrySet()) {
	    String cid = entry.getKey();
	    float num = entry.getValue();
	    if (add) {
		playerCargo.addCommodity(cid, num);
		// Cargo receives the exact float amount; rounding applies only to the shown gain or loss
		// line.
		AddRemoveCommodity.addCommodityGainText(cid, Math.round(num), dialog.getTextPanel());
	    } else {
		playerCargo.removeCommodity(cid, num);
		AddRemoveCommodity.addCommodityLossText(cid, Math.round(num), dialog.getTextPanel());
	    }
	    // Refreshes the player memory quantity so rule conditions evaluated later in the same
	    // dialog see the new amount.
	    AddRemoveCommodity.updatePlayerMemoryQuantity(cid);
	}
    }

    public static void addStandardCreditOption(InteractionDialogAPI dialog, Object optionId, String text, float credits,
	    boolean confirmation) {
	dialog.getOptionPanel().addOption(text, optionId);
	float playerCredits = Global.getSector().getPlayerFleet().getCargo().getCredits().get();
	// Enabled when credits exactly equal the cost, since the check is inclusive.
	dialog.getOptionPanel().setEnabled(optionId, playerCredits >= credits);
	if (confirmation) {
	    dialog.getOptionPanel().addOptionConfirmation(optionId,
		    "花费" + Misc.getDGSCredits(credits) + "星币？\n你目前有" + Misc.getDGSCredits(playerCredits) + "星币。", "确认",
		    "取消");
	}
    }

    /**
     * The sign selects the branch: positive adds, anything else subtracts its magnitude. A zero
     * amount lands in the loss branch, removing nothing and printing a loss of 0.
     */
    public static void addCredits(InteractionDialogAPI dialog, float credits) {
	MutableValue c = Global.getSector().getPlayerFleet().getCargo().getCredits();
	if (credits > 0f) {
	    c.add(credits);
	    AddRemoveCommodity.addCreditsGainText(Math.round(credits), dialog.getTextPanel());
	} else {
	    c.subtract(-credits);
	    // Clamps the balance at zero so a charge larger than the balance cannot leave it negative.
	    if (c.get() < 0f)
		c.set(0f);
	    AddRemoveCommodity.addCreditsLossText(Math.round(-credits), dialog.getTextPanel());
	}
	AddRemoveCommodity.updatePlayerMemoryQuantity("credits");
    }

    /**
     * Marks the option as a story option with the given cost and bonus XP fraction, disables it
     * when the player has fewer points, and always attaches a confirmation showing the cost, the
     * XP percent (0.5 shows 50%) and the current balance.
     */
    public static void addStandardStoryPointOption(InteractionDialogAPI dialog, Object optionId, String text, int points,
	    float xpFraction) {
	dialog.getOptionPanel().addOption(text, optionId, Misc.getStoryOptionColor(), null);
	dialog.makeStoryOption(optionId, points, xpFraction, "ui_char_spent_story_point");
	int playerPoints = Global.getSector().getPlayerStats().getStoryPoints();
	dialog.getOptionPanel().setEnabled(optionId, playerPoints >= points);
	dialog.getOptionPanel().addOptionConfirmation(optionId, "花费" + points + "个故事点，且每点给予"
		+ Math.round(xpFraction * 100f) + "%额外经验？\n你目前有" + playerPoints + "个故事点。", "确认", "取消");
    }

    public static void addStoryPoint(InteractionDialogAPI dialog, int points, float xpFraction) {
	// Positive points are granted; zero or negative means spending -points, passing the XP
	// fraction only when it is above zero.
	if (points > 0)
	    Global.getSector().getPlayerStats().addStoryPoints(points, dialog.getTextPanel(), false);
	else if (xpFraction > 0f)
	    Global.getSector().getPlayerStats().spendStoryPoints(-points, true, dialog.getTextPanel(), false, xpFraction,
		    null);
	else
	    Global.getSector().getPlayerStats().spendStoryPoints(-points, true, dialog.getTextPanel(), false, null);
    }

    /**
     * Rule trigger names kept as constants so callers can compare or fire them without retyping
     * the strings.
     */
    public static class RulesTriggers {

	public static final String PopulateOptions = "PopulateOptions";

	public static final String PickGreeting = "PickGreeting";

	public static final String OpenInteractionDialog = "OpenInteractionDialog";

	public static final String BeginFleetEncounter = "BeginFleetEncounter";
    }

    public static void fireAll(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String params) {
	// Every call fires under the single trigger "jkf_mission_fireAll"; params carries whatever
	// distinguishes one use from another.
	FireAll.fire("jkf_mission_fireAll", dialog, memoryMap, params);
    }

    public static MemoryAPI getEntityMemory(Map<String, MemoryAPI> memoryMap) {
	return BaseCommandPlugin.getEntityMemory(memoryMap);
    }

    /**
     * type <br/>
     * 1: Character <br/>
     * 2: ImportantLocation <br/>
     * 3: MissionFleet <br/>
     * 9: Special <br/>
     */
    public static TalkData pickCurrentTalk(InteractionDialogAPI dialog, int type, String id) {
	// The id is parsed as an option key even for types that do not use it; a non-key id parses to
	// 0,0,0, which is only compared when type is 9.
	OptionData od = OptionData.fromString(id);
	// Talk missions are searched before bounty missions and the first match wins, so a type-9 UID
	// shared by both resolves to the talk mission.
	for (JKF_BaseTalkMission m : JKF_BaseTalkMission.getAll()) {
	    if (m.getTalkData() == null)
		continue;
	    // Characters match by enum identity; getCharacter returns null for unknown ids, and the
	    // null guard keeps such ids from matching missions without a character.
	    if (type == 1 && m.getCharacter() != null && m.getCharacter() == getCharacter(id))
		return m.getTalkData();
	    if (type == 2 && m.getLocation() != null && id.equals(m.getLocation().getId()))
		return m.getTalkData();
	    if (type == 9 && od.s1 == m.getUID()) {
		return m.getTalkData();
	    }
	}
	for (JKF_BaseBountyMission m : JKF_BaseBountyMission.getAll()) {
	    if (m.getTalkData() == null)
		continue;
	    if (type == 3 && m.getFleet() != null && id.equals(m.getFleet().getId()))
		return m.getTalkData();
	    if (type == 9 && od.s1 == m.getUID()) {
		return m.getTalkData();
	    }
	}
	return null;
    }

    /**
     * Callback pair for a mission's dialog: optionBegin receives the raw target type and id,
     * optionSelected receives the parsed option key.
     */
    public interface TalkData {

	void optionBegin(InteractionDialogAPI dialog, int type, String id, Map<String, MemoryAPI> memoryMap);

	void optionSelected(InteractionDialogAPI dialog, OptionData option, Map<String, MemoryAPI> memoryMap);
    }

    /**
     * True when any talk mission that has TalkData uses the character whose id is given; missions
     * without TalkData are ignored, as in pickCurrentTalk.
     */
    public static boolean isMissionCharacter(String id) {
	for (JKF_BaseTalkMission m : JKF_BaseTalkMission.getAll()) {
	    if (m.getTalkData() == null)
		continue;
	    if (m.getCharacter() != null)
		if (m.getCharacter() == getCharacter(id))
		    return true;
	}
	return false;
    }

    public static boolean isMissionObject(String id) {
	for (JKF_BaseTalkMission m : JKF_BaseTalkMission.getAll()) {
	    if (m.getTalkData() == null)
		continue;
	    // Only missions with no character count as objects, so a mission with both a character and
	    // a location is reported by isMissionCharacter instead.
	    if (m.getCharacter() == null) {
		if (m.getLocation() != null)
		    if (id.equals(m.getLocation().getId()))
			return true;
	    }
	}
	return false;
    }

    /**
     * Matches by fleet id among bounty missions that have TalkData.
     */
    public static boolean isMissionFleet(String id) {
	for (JKF_BaseBountyMission m : JKF_BaseBountyMission.getAll()) {
	    if (m.getTalkData() == null)
		continue;
	    if (m.getFleet() != null)
		if (id.equals(m.getFleet().getId()))
		    return true;
	}
	return false;
    }

    /**
     * Option key of three ints; equality, hashing and the string form all depend on exactly these
     * three values.
     */
    public static class OptionData {

	int s1;
	int s2;
	int s3;

	public OptionData(int s1, int s2, int s3) {
	    this.s1 = s1;
	    this.s2 = s2;
	    this.s3 = s3;
	}

	/**
	 * A null argument is a wildcard: is(5, null, 2) matches 5,7,2 and 5,0,2 but not 4,7,2.
	 */
	public boolean is(Integer s1, Integer s2, Integer s3) {
	    if (s1 != null && this.s1 != s1)
		return false;
	    if (s2 != null && this.s2 != s2)
		return false;
	    if (s3 != null && this.s3 != s3)
		return false;
	    return true;
	}

	/**
	 * Range bounds are inclusive and null leaves that side open; s1 still needs an exact match
	 * when given.
	 */
	public boolean is(Integer s1, Integer s2min, Integer s2max, Integer s3min, Integer s3max) {
	    if (s1 != null && this.s1 != s1)
		return false;
	    if (s2min != null && s2 < s2min)
		return false;
	    if (s2max != null && s2 > s2max)
		return false;
	    if (s3min != null && s3 < s3min)
		return false;
	    if (s3max != null && s3 > s3max)
		return false;
	    return true;
	}

	@Override
	public String toString() {
	    return "jkf_missionoptiondata_e" + s1 + "e" + s2 + "e" + s3;
	}

	@Override
	public int hashCode() {
	    return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
	    if (this == obj) {
		return true;
	    }
	    if (obj instanceof OptionData) {
		OptionData objData = (OptionData) obj;
		if (s1 == objData.s1 && s2 == objData.s2 && s3 == objData.s3)
		    return true;
	    }
	    return false;
	}

	/**
	 * Traces as: "jkf_missionoptiondata_e3e1e2" split on "e" gives the prefix, "3", "1", "2"; the
	 * prefix holds no letter e, so indexes 1 to 3 are the numbers.
	 */
	public static OptionData fromString(String s) {
	    if (s.startsWith("jkf_missionoptiondata")) {
		String ss[] = s.split("e");
		if (ss.length >= 4)
		    return new OptionData(Integer.parseInt(ss[1]), Integer.parseInt(ss[2]), Integer.parseInt(ss[3]));
	    }
	    // Strings without the prefix or with too few parts fall back to 0,0,0 instead of failing.
	    return new OptionData(0, 0, 0);
	}

	public static String createString(int s1, int s2, int s3) {
	    // Same format as toString, so a string built here parses back to an equal OptionData.
	    return "jkf_missionoptiondata_e" + s1 + "e" + s2 + "e" + s3;
	}
    }

    /**
     * Accepts an option id either as an OptionData or as its string form; any other type yields
     * 0,0,0.
     */
    public static OptionData getOptionObject(Object data1) {
	OptionData result = null;
	if (data1 instanceof OptionData) {
	    result = (OptionData) data1;
	} else if (data1 instanceof String) {
	    result = OptionData.fromString((String) data1);
	} else
	    result = new OptionData(0, 0, 0);
	return result;
    }

    public enum ImportantLocation {
	JKF_LOCATION1,
	JKF_LOCATION2,
	;
    }

    /**
     * Valid only if the entity resolves and has a real market rather than a condition-only one;
     * with checkFaction, the market must also carry a faction id.
     */
    public static boolean isLocationValid(ImportantLocation location, boolean checkFaction) {
	SectorEntityToken e = getImportantLocation(location);
	if (e == null || e.getMarket() == null || e.getMarket().isPlanetConditionMarketOnly())
	    return false;
	if (checkFaction) {
	    String id = e.getMarket().getFactionId();
	    if (id == null)
		return false;
	}
	return true;
    }

    public static SectorEntityToken getImportantLocation(ImportantLocation location) {
	String id = "";
	// Each constant maps to a fixed entity id; default returns null for any constant without a
	// case.
	switch (location) {
	case JKF_LOCATION1:
	    id = "jkf_gas_nrxp_s";
	    break;
	case JKF_LOCATION2:
	    id = "jkf_planet_Crystal";
	    break;
	default:
	    return null;
	}
	return Global.getSector().getEntityById(id);
    }

    public enum Character {
	JKF_VINA, JKF_VI_AI;

	public String getId() {
	    return "jkf_mission_character_" + toString().toLowerCase();
	}
    }

    /**
     * Creates, initialises and registers the person on first use, whether the sector has no data
     * for the id or data without a person, so later calls return the same registered person.
     */
    public static PersonAPI getCharacterPerson(Character character) {
	PersonAPI result = null;
	ImportantPeopleAPI.PersonDataAPI pd = Global.getSector().getImportantPeople().getData(character.getId());
	if (pd == null) {
	    result = Global.getFactory().createPerson();
	    result.setId(character.getId());
	    initCharacter(result, character);
	    Global.getSector().getImportantPeople().addPerson(result);
	    return result;
	}
	result = pd.getPerson();
	if (result == null) {
	    result = Global.getFactory().createPerson();
	    result.setId(character.getId());
	    initCharacter(result, character);
	    Global.getSector().getImportantPeople().addPerson(result);
	    return result;
	}
	return result;
    }

    /**
     * Same lazy creation as getCharacterPerson, but returns the registry entry looked up again
     * after registering.
     */
    public static ImportantPeopleAPI.PersonDataAPI getCharacterData(Character character) {
	ImportantPeopleAPI.PersonDataAPI pd = Global.getSector().getImportantPeople().getData(character.getId());
	if (pd == null) {
	    PersonAPI p = Global.getFactory().createPerson();
	    p.setId(character.getId());
	    initCharacter(p, character);
	    Global.getSector().getImportantPeople().addPerson(p);
	    return Global.getSector().getImportantPeople().getData(p);
	}
	return pd;
    }

    /**
     * Linear scan over the constants; returns null when no id matches.
     */
    public static Character getCharacter(String id) {
	for (Character c : Character.values()) {
	    if (c.getId().equals(id))
		return c;
	}
	return null;
    }

    private static void initCharacter(PersonAPI person, Character character) {
	switch (character) {
	case JKF_VINA:
	    person.setFaction(Factions.NEUTRAL);
	    person.setName(new FullName("VINA", "", FullName.Gender.FEMALE));
	    person.setPortraitSprite("graphics/JKF/portraits/JKF_NPC_02.png");
	    person.setRankId(Ranks.UNKNOWN);
	    person.setPostId(Ranks.POST_SCIENTIST);
	    person.setImportance(PersonImportance.VERY_HIGH);
	    person.setVoice(Voices.SCIENTIST);
	    break;
	case JKF_VI_AI:
	    person.setFaction("jkf");
	    person.setName(new FullName("VI型人工智能服务AI", "", FullName.Gender.ANY));
	    person.setPortraitSprite("graphics/JKF/portraits/JKF_PTM_12.png");
	    person.setRankId(Ranks.POST_OFFICER);
	    person.setPostId(Ranks.POST_OFFICER);
	    // With an omega core admin plugin, the person takes the stats of a freshly generated core
	    // for faction "jkf"; without one, it gets only the one skill set on the next line.
	    AICoreAdminPlugin plugin = Misc.getAICoreAdminPlugin(Commodities.OMEGA_CORE);
	    if (plugin == null)
		person.getStats().setSkillLevel(Skills.HYPERCOGNITION, 1);
	    else {
		person.setStats(plugin.createPerson(Commodities.OMEGA_CORE, "jkf",
			Misc.random.nextLong()).getStats());
	    }
	    person.setImportance(PersonImportance.MEDIUM);
	    // Sets the person's memory flag "$suspectedAI" to true for rule conditions.
	    person.getMemoryWithoutUpdate().set("$suspectedAI", true);
	    person.setVoice(Voices.OFFICIAL);
	    break;
	}
    }
}
