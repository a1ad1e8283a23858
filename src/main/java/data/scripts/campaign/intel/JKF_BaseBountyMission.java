/*
 * Runs a bounty intel that, when built, picks a remote spot, spawns a target fleet there carrying
 * a pristine nanoforge, and registers itself both as intel and as a sector script. The
 * constructor's order matters: pickLocation sets orbit, and spawnFleet uses orbit as the spawn
 * point and the orbit target. A BountySuccessListener on the fleet sets the success flag after a
 * battle that meets its damage rule. advance checks the flags each tick, runs the matching report
 * hook once, then ends and unregisters. Static helpers list unfinished missions and wrap the
 * MagicLib captain and fleet builders.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.BaseFleetEventListener;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.magiclib.campaign.MagicCaptainBuilder;
import org.magiclib.campaign.MagicFleetBuilder;
import org.magiclib.util.MagicCampaign;

/**
 * Subclasses override the empty hooks createTalkData, afterCreation, reportSuccess and reportFail;
 * the base class supplies placeholder text for every UI string.
 */
public class JKF_BaseBountyMission extends BaseIntelPlugin {
	/**
	 * The bounty target; the listener holds the same reference and compares its fleet points
	 * against their value at spawn.
	 */
	protected CampaignFleetAPI fleet;
	/**
	 * The jump point, stable location or gate that was picked; it is the spawn point, the orbit
	 * target, the map location and, after success, the despawn destination.
	 */
	protected SectorEntityToken orbit;
	/**
	 * Set only through setSuccess and setFail and read by advance; if both are true in one tick,
	 * reportSuccess runs before reportFail.
	 */
	protected boolean success = false, fail = false;
	
	protected JKF_missionUtil.TalkData talkData = null;
	
	/**
	 * Overridden hooks run here, inside the superclass constructor, so a subclass's own field
	 * initializers have not run yet when its createTalkData or afterCreation executes.
	 */
	public JKF_BaseBountyMission(InteractionDialogAPI dialog){
		
		pickLocation();
		spawnFleet();
		createTalkData();
		important = true;
		neverClicked = true;
		// With a dialog, the new-intel notice is written into the dialog's text panel instead of
		// appearing as a standalone notification.
		if(dialog == null)
			Global.getSector().getIntelManager().addIntel(this, false);
		else
			Global.getSector().getIntelManager().addIntel(this, false, dialog.getTextPanel());
		// Being a script makes the sector call advance every frame; notifyEnded removes it again.
		Global.getSector().addScript(this);
		
		afterCreation();
	}

	/**
	 * Systems are weighted, and then each weight is split evenly across the system's jump points,
	 * stable locations and gates, so a system's chance does not grow with its count of such
	 * entities.
	 */
	protected void pickLocation(){
		WeightedRandomPicker<SectorEntityToken> picker = new WeightedRandomPicker<>();
		for(StarSystemAPI system : Global.getSector().getStarSystems()){
			// Skips pulsar systems, hidden or hyperspace-cut-off systems, unsafe systems, core
			// systems and remnant systems.
			if(system.hasPulsar()) continue;
			if(system.hasTag("theme_hidden")) continue;
			if(system.hasTag("system_cut_off_from_hyper")) continue;
			
			if(system.hasTag("theme_unsafe")) continue;
			if(system.hasTag("theme_core") || system.hasTag("theme_core_populated") || system.hasTag("theme_core_unpopulated")) continue;
			if(system.hasTag("theme_remnant_main") || system.hasTag("theme_remnant_resurgent") || system.hasTag("theme_remnant_secondary")) continue;
			
			// Base weight by theme: 4 interesting, 3 minor interesting, 2 misc, else 1.
			float weight = 1;
			if (system.hasTag("theme_interesting"))
				weight = 4;
			else if (system.hasTag("theme_interesting_minor"))
				weight = 3;
			else if (system.hasTag("theme_misc"))
				weight = 2;
			
			// Any visible market drops the system; each hidden one halves the weight, so an
			// interesting system with two hidden markets ends at 4 × 0.5 × 0.5 = 1.
			for(MarketAPI market : Misc.getMarketsInLocation(system)){
				if(market.isHidden())
					weight *= 0.5f;
				else
					weight = 0;
			}

			if (weight <= 0) continue;
			
			List <SectorEntityToken> all = new ArrayList<>();
			all.addAll(system.getEntitiesWithTag("jump_point"));
			all.addAll(system.getEntitiesWithTag("stable_location"));
			all.addAll(system.getEntitiesWithTag("gate"));
			
			if(all.isEmpty()) continue;
			
			// Example: weight 4 with two jump points, one stable location and one gate gives each
			// of the four entities weight 1.
			weight /= (float)all.size();
			for(SectorEntityToken t : all){
				picker.add(t, weight);
			}
			
		}		
		orbit = picker.pick();
	}
	
	protected void spawnFleet(){
		// Builds an AI-core commander at level 11 with 11 elite skills; the next lines raise it to
		// level 12 and set one skill to level 2 after creation.
		PersonAPI commander = JKF_BaseBountyMission.createCaptain(true, "jc_sf1_core", "幽灵", "核心","jc_sf1_core", FullName.Gender.ANY, "jkf", Ranks.SPACE_ADMIRAL, Ranks.POST_FLEET_COMMANDER, "jc_steady_ai", 11, 11, OfficerManagerEvent.SkillPickPreference.YES_ENERGY_NO_BALLISTIC_YES_MISSILE_YES_DEFENSE, null);
		commander.getStats().setLevel(12);
		commander.getStats().setSkillLevel("jc_sf_core", 2);
		
		// Maps support variant ids to counts; the flagship variant is passed separately.
		Map<String, Integer> otherShips = new HashMap<>();
		otherShips.put("jc_sf_bloodmoon_1", 1);
		otherShips.put("jc_sf_bloodmoon_2", 2);
		// Minimum 600 fleet points, quality override 2, ordered to orbit passively around orbit;
		// marked important, with the transponder on.
		fleet = JKF_BaseBountyMission.createFleet("目标舰队", "jkf", "personBounty", "SFS Endless", "jc_sf_bloodmoon_1", commander, otherShips, 600, "jkf", 2f, orbit, FleetAssignment.ORBIT_PASSIVE, orbit, true, true);
		fleet.setDiscoverable(false);
		// Keeps the fleet from being despawned automatically, so it stays until beaten or removed.
		fleet.setNoAutoDespawn(true);
		fleet.addTag("neutrino");
		
		// keep other fleets out of it, but still react to the player
		fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
		fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
		fleet.getMemoryWithoutUpdate().set("$cfai_doNotIgnorePlayer", true);

		// Success needs the original flagship gone and the fleet cut to half its initial fleet
		// points or less.
		fleet.addEventListener(new BountySuccessListener(this, fleet, true, 0.5f));
		
		// The fleet carries this cargo, so beating it yields the nanoforge.
		CargoAPI loot = Global.getFactory().createCargo(true);
		loot.addSpecial(new SpecialItemData("pristine_nanoforge", null), 1);
		fleet.getCargo().addAll(loot);
	}
	
	protected void createTalkData(){
	
	}
	
	protected void afterCreation(){
		
	}
	
	protected void reportSuccess(){
		
	}
	
	protected void reportFail(){
	
	}
	
	/**
	 * Every instance returns -1 unless a subclass overrides it.
	 */
	public int getUID() {
		return -1;
	}
	
	protected String getName() {
		return "待补充";
	}
	
	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		info.addPara("待补充", 6.0f);
	}
	
	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc,
								   float initPad) {
		bullet(info);
		info.addPara("待补充", initPad, tc);
	}
	
	@Override
	public FactionAPI getFactionForUIColors() {
		return Global.getSector().getFaction("jkf");
	}
	
	@Override
	public String getIcon() {
		return getFactionForUIColors().getCrest();
	}
	
	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		// Adds the faction id and the Story, Bounties and Accepted tags to the base set, so the
		// intel shows under those filters.
		Set<String> tags = super.getIntelTags(map);
		tags.add(getFactionForUIColors().getId());
		tags.add("Story");
		tags.add("Bounties");
		tags.add("Accepted");
		return tags;
	}
	
	
	@Override
	public void advance(float amount) {
		if(isEnded() == false){
			if(isSuccess() || isFail()){
				if(isSuccess()) reportSuccess();
				if(isFail()) reportFail();
				ended = true;
				notifyEnded();
			}
		}
		
		if(isEnded() == false){
			advanceImpl(amount);
		}
	}
	
	@Override
	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		return orbit;
	}
	
	public void setSuccess(){
		success = true;
	}
	public boolean isSuccess(){
		return success;
	}
	
	public void setFail(){
		fail = true;
	}
	public boolean isFail(){
		return fail;
	}
	
	public CampaignFleetAPI getFleet(){
		return fleet;
	}
	
	public void endTalk(){
		talkData = null;
	}
	public JKF_missionUtil.TalkData getTalkData(){
		return talkData;
	}
	
	protected void notifyEnded(){
		// Removes only the intel and the script; the fleet itself is left to the listener's
		// assignment.
		Global.getSector().getIntelManager().removeIntel(this);
		Global.getSector().removeScript(this);
	}
	
	/**
	 * Fleet listener that decides success from the fleet's state after each battle, and detaches
	 * itself when the fleet despawns.
	 */
	public static class BountySuccessListener extends BaseFleetEventListener{
		protected JKF_BaseBountyMission mission;
		protected CampaignFleetAPI fleet;
		protected FleetMemberAPI initFlagShip;
		protected float initFP;
		protected boolean mustDestroyFlagShip;
		protected float leftFraction;
		
		/**
		 * destroyFraction is the share of fleet points that must be lost; 0.5 gives leftFraction
		 * 0.5.
		 */
		public BountySuccessListener(JKF_BaseBountyMission mission, CampaignFleetAPI fleet, boolean mustDestroyFlagShip, float destroyFraction){
			this.mission = mission;
			this.fleet = fleet;
			this.initFlagShip = fleet.getFlagship();
			this.initFP = fleet.getFleetPoints();
			this.mustDestroyFlagShip = mustDestroyFlagShip;
			this.leftFraction = 1 - destroyFraction;
			
			// A fleet without a flagship at creation cannot meet the flagship rule, so that rule
			// is dropped.
			if(this.initFlagShip == null){
				this.mustDestroyFlagShip = false;
			}
		}
		
		/**
		 * Runs after every battle the fleet takes part in, whoever won. The flagship test compares
		 * member identity, so it passes once a different member, or none, is flagship. Example
		 * with initFP 600: 300 left gives 0.5, which is not above 0.5, so the mission succeeds;
		 * 310 left gives about 0.517 and it returns.
		 */
		public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
			if(mustDestroyFlagShip == true && this.fleet.getFlagship() == initFlagShip) return;
			// With initFP 0 this ratio is infinite and returns here, unless the fleet has no points
			// left either: then it is NaN and the mission succeeds.
			if(this.fleet.getFleetPoints() / initFP > leftFraction) return;
			this.fleet.clearAssignments();
			// The very long duration keeps the fleet on its way to orbit until it despawns there.
			this.fleet.addAssignment(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, mission.orbit, 1000000f);
			// advance notices this flag on its next tick; repeat battles only set it again.
			mission.setSuccess();
		}
		
		@Override
		public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
			// Unregisters on any despawn reason, so a despawned fleet keeps no reference to the
			// mission.
			this.fleet.removeEventListener(this);
		}
	}
	
	// static functions ============================================================
	
	public static List<JKF_BaseBountyMission> getAll(){
		// Returns only missions not yet ended; ended ones are skipped even if still held by the
		// intel manager.
		List<JKF_BaseBountyMission> result = new ArrayList<>();
		for(IntelInfoPlugin plugin : Global.getSector().getIntelManager().getIntel(JKF_BaseBountyMission.class)){
			JKF_BaseBountyMission m = (JKF_BaseBountyMission) plugin;
			if(m.isEnded()) continue;
			result.add(m);
		}
		return result;
	}
	
	/**
	 * Passes each argument straight to a MagicLib captain builder for factionId; skillLevels may
	 * be null, as spawnFleet passes it.
	 */
	public static PersonAPI createCaptain(boolean isAI, String AICoreType, String firstName, String lastName, String portraitId, FullName.Gender gender, String factionId, String rankId, String postId,
										  String personality, Integer level, Integer eliteSkillsOverride,
										  OfficerManagerEvent.SkillPickPreference skillPreference, Map<String, Integer> skillLevels){
		MagicCaptainBuilder captainbuilder = MagicCampaign.createCaptainBuilder(factionId);
		
		captainbuilder.setIsAI(isAI);
		captainbuilder.setAICoreType(AICoreType);
		
		captainbuilder.setFirstName(firstName);	// first name;
		captainbuilder.setLastName(lastName);	//last name;
		captainbuilder.setPortraitId(portraitId);	//pic chosen

		captainbuilder.setGender(gender);
		captainbuilder.setRankId(rankId);
		captainbuilder.setPostId(postId);
		
		captainbuilder.setPersonality(personality);
		captainbuilder.setLevel(level);
		captainbuilder.setEliteSkillsOverride(eliteSkillsOverride);
		captainbuilder.setSkillPreference(skillPreference);
		captainbuilder.setSkillLevels(skillLevels);
		
		return captainbuilder.create();
	}
	
	/**
	 * Utilises the MagicLib library to create a fleet.
	 * @param fleetName Name of the fleet.
	 * @param fleetFaction Faction of the fleet.
	 * @param fleetType Type of the fleet.
	 * @param flagshipName Name of the flagship.
	 * @param flagshipVariant Variant id of the flagship.
	 * @param captain Commander of the fleet.
	 * @param supportFleet Key: variant id
	 *                Value: amount of this ship in the fleet
	 * @param minFP Minimum fleet points of the fleet.
	 * @param reinforcementFaction Faction used for reinforcements.
	 * @param qualityOverride Fleet quality override, or null for none.
	 * @param spawnLocation Where the fleet is spawned.
	 * @param assignment Initial assignment of the fleet.
	 * @param assignmentTarget Target of the assignment.
	 * @param isImportant If the fleet is important or not.
	 * @param transponderOn Changes the transponder.
	 * @return The fleet created
	 */
	public static CampaignFleetAPI createFleet(String fleetName, String fleetFaction, String fleetType, String flagshipName, String flagshipVariant, PersonAPI captain,
											   Map<String, Integer> supportFleet, int minFP, String reinforcementFaction, Float qualityOverride,
											   SectorEntityToken spawnLocation, FleetAssignment assignment, SectorEntityToken assignmentTarget, boolean isImportant, boolean transponderOn){
		// Each argument goes to the matching setter of one builder, and create() returns the built
		// fleet.
		MagicFleetBuilder fleetbuilder = MagicCampaign.createFleetBuilder();
		
		
		fleetbuilder.setFleetName(fleetName);
		fleetbuilder.setFleetFaction(fleetFaction);
		fleetbuilder.setFleetType(fleetType);
		
		fleetbuilder.setFlagshipName(flagshipName);
		fleetbuilder.setFlagshipVariant(flagshipVariant);
		
		fleetbuilder.setCaptain(captain);
		fleetbuilder.setSupportFleet(supportFleet);
		fleetbuilder.setMinFP(minFP);
		fleetbuilder.setReinforcementFaction(reinforcementFaction);
		
		fleetbuilder.setQualityOverride(qualityOverride);
		
		fleetbuilder.setSpawnLocation(spawnLocation);
		fleetbuilder.setAssignment(assignment);
		fleetbuilder.setAssignmentTarget(assignmentTarget);
		
		fleetbuilder.setIsImportant(isImportant);
		fleetbuilder.setTransponderOn(transponderOn);
		
		
		return fleetbuilder.create();
	}
}
