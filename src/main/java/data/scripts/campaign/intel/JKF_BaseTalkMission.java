/*
 * Runs a talk mission intel that places an abandoned-station entity in a remote star system and,
 * if a subclass picked a character, lists that character in the station market's comm directory.
 * The constructor runs pickCharacter, pickLocation, createTalkData, registration as intel and
 * script, then afterCreation, which needs both the character and the location. If the station has
 * no market yet, advanceImpl retries each tick until one appears. advance ends the mission on the
 * success or fail flag, and notifyEnded clears the mission-important flags before unregistering.
 */
package data.scripts.campaign.intel;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The base class leaves character null; subclasses set it in pickCharacter, which runs before the
 * location exists.
 */
public class JKF_BaseTalkMission extends BaseIntelPlugin {
	protected JKF_missionUtil.Character character = null;
	
	protected SectorEntityToken location;
	protected boolean success = false, fail = false;
	
	protected JKF_missionUtil.TalkData talkData = null;
	
	/**
	 * True while a character waits for the station to gain a market; advanceImpl re-registers the
	 * character once one exists.
	 */
	protected boolean needMarketForCharacter = false;
	
	/**
	 * pickCharacter comes first and afterCreation last, because afterCreation reads both character
	 * and location.
	 */
	public JKF_BaseTalkMission(InteractionDialogAPI dialog){
		pickCharacter();
		pickLocation();
		
		createTalkData();
		important = true;
		neverClicked = true;
		if(dialog == null)
			Global.getSector().getIntelManager().addIntel(this, false);
		else
			Global.getSector().getIntelManager().addIntel(this, false, dialog.getTextPanel());
		Global.getSector().addScript(this);
		
		afterCreation();
	}
	
	protected void pickCharacter(){

	}
	
	/**
	 * Uses the same system filters and weights as the bounty mission, plus a required jump point,
	 * but weights whole systems rather than entities.
	 */
	protected void pickLocation(){
		WeightedRandomPicker<StarSystemAPI> picker = new WeightedRandomPicker<>();
		
		for(StarSystemAPI system : Global.getSector().getStarSystems()){
			if(system.hasPulsar()) continue;
			if(system.getEntitiesWithTag("jump_point").isEmpty()) continue;
			if(system.hasTag("theme_hidden")) continue;
			if(system.hasTag("system_cut_off_from_hyper")) continue;
			
			if(system.hasTag("theme_unsafe")) continue;
			if(system.hasTag("theme_core") || system.hasTag("theme_core_populated") || system.hasTag("theme_core_unpopulated")) continue;
			if(system.hasTag("theme_remnant_main") || system.hasTag("theme_remnant_resurgent") || system.hasTag("theme_remnant_secondary")) continue;
			
			float weight = 1;
			if (system.hasTag("theme_interesting"))
				weight = 4;
			else if (system.hasTag("theme_interesting_minor"))
				weight = 3;
			else if (system.hasTag("theme_misc"))
				weight = 2;
			
			// Any visible market drops the system; each hidden market halves its weight.
			for(MarketAPI market : Misc.getMarketsInLocation(system)){
				if(market.isHidden())
					weight *= 0.5f;
				else
					weight = 0;
			}
			
			if (weight <= 0) continue;
			
			picker.add(system, weight);
		}
		
		StarSystemAPI system = picker.pick();
		
		// With asteroids, the station takes a copy of a random asteroid's orbit, so the two orbits
		// move independently; an asteroid with no orbit gives a fixed position instead.
		WeightedRandomPicker<SectorEntityToken> all = new WeightedRandomPicker<>();
		all.addAll(system.getAsteroids());
		SectorEntityToken target = all.pick();
		if(target != null){
			location = system.addCustomEntity(null, "废弃空间站", "station_hightech3", null);
			if(target.getOrbit() != null) location.setOrbit(target.getOrbit().makeCopy());
			else location.setLocation(target.getLocation().getX(), target.getLocation().getY());
			return;
		}
		
		// Planets are tried in random order; stars and moons are skipped, and the first other
		// planet gets the station in a circular orbit of radius 50 with a period of 360.
		WeightedRandomPicker<PlanetAPI> planets = new WeightedRandomPicker<>();
		planets.addAll(system.getPlanets());
		
		while(planets.isEmpty() == false){
			PlanetAPI p = planets.pickAndRemove();
			if(p.isStar() || p.isMoon()) continue;
			
			location = system.addCustomEntity(Misc.genUID(), "废弃空间站", "station_hightech3", "neutral");
			location.setCircularOrbit(p, 0, 50, 360);
			return;
		}
		
		// With no asteroid and no suitable planet, the station orbits the system center at radius
		// 1000.
		location = system.addCustomEntity(Misc.genUID(), "废弃空间站", "station_hightech3", "neutral");
		location.setCircularOrbit(system.getCenter(), 0, 1000, 360);
	}
	
	protected void createTalkData(){
	
	}
	
	protected void afterCreation(){
		// The character gets listed in the comm directory only when the station already has a
		// market; otherwise the flag defers this to advanceImpl.
		if(character != null){
			if(location.getMarket() == null)
				needMarketForCharacter = true;
			else{
				//to communication network
				JKF_missionUtil.getCharacterData(character).getLocation().setMarket(location.getMarket());
				location.getMarket().getCommDirectory().addPerson(JKF_missionUtil.getCharacterPerson(character));

				JKF_missionUtil.getCharacterPerson(character).getMemoryWithoutUpdate().set("$missionImportant", true);
			}
			
		}
		
		// The station is flagged whether or not a character exists; notifyEnded clears it.
		location.getMemoryWithoutUpdate().set("$missionImportant", true);
		
	}
	
	protected void reportSuccess(){
		
	}
	
	protected void reportFail(){
	
	}
	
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
		// Shows the character's portrait when there is one, otherwise the faction crest.
		if(character != null)
			return JKF_missionUtil.getCharacterPerson(character).getPortraitSprite();
		else
			return getFactionForUIColors().getCrest();
	}
	
	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		tags.add(getFactionForUIColors().getId());
		tags.add("Story");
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
	protected void advanceImpl(float amount){
		if(needMarketForCharacter && location.getMarket() != null){
			needMarketForCharacter = false;
			
			//to communication network
			JKF_missionUtil.getCharacterData(character).getLocation().setMarket(location.getMarket());
			location.getMarket().getCommDirectory().addPerson(JKF_missionUtil.getCharacterPerson(character));
			JKF_missionUtil.getCharacterPerson(character).getMemoryWithoutUpdate().set("$missionImportant", true);
		}
		if(character != null && location.getMarket() == null)
			needMarketForCharacter = true;
	}
	
	@Override
	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		return location;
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
	
	public JKF_missionUtil.Character getCharacter(){
		return character;
	}
	
	public SectorEntityToken getLocation(){
		return location;
	}
	
	public void endTalk(){
		talkData = null;
	}
	public JKF_missionUtil.TalkData getTalkData(){
		return talkData;
	}
	
	protected void notifyEnded(){
		// Resets the flags before unregistering, so the station and character stop being marked
		// after the mission ends.
		if(character != null)
			JKF_missionUtil.getCharacterPerson(character).getMemoryWithoutUpdate().set("$missionImportant", false);
		location.getMemoryWithoutUpdate().set("$missionImportant", false);

		Global.getSector().getIntelManager().removeIntel(this);
		Global.getSector().removeScript(this);
	}
	
	
	public static List<JKF_BaseTalkMission> getAll(){
		List<JKF_BaseTalkMission> result = new ArrayList<>();
		// Returns only missions not yet ended.
		for(IntelInfoPlugin plugin : Global.getSector().getIntelManager().getIntel(JKF_BaseTalkMission.class)){
			JKF_BaseTalkMission m = (JKF_BaseTalkMission) plugin;
			if(m.isEnded()) continue;
			result.add(m);
		}
		return result;
	}
}
