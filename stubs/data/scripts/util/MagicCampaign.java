// Stand-in for the MagicLib mod (older package): creates a captain and a fleet in one call each.
package data.scripts.util;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import org.magiclib.campaign.MagicCaptainBuilder;
import org.magiclib.campaign.MagicFleetBuilder;

import java.util.Map;

public class MagicCampaign {
    public static PersonAPI createCaptain(boolean isAI, String aiCoreType, String firstName, String lastName,
            String portraitId, FullName.Gender gender, String factionId, String rankId, String postId,
            String personality, Integer level, Integer eliteSkillsOverride,
            OfficerManagerEvent.SkillPickPreference skillPreference, Map<String, Integer> skillLevels) {
        return new MagicCaptainBuilder(factionId).setIsAI(isAI).setAICoreType(aiCoreType).setFirstName(firstName)
                .setLastName(lastName).setPortraitId(portraitId).setGender(gender).setRankId(rankId)
                .setPostId(postId).setPersonality(personality).setLevel(level)
                .setEliteSkillsOverride(eliteSkillsOverride).setSkillPreference(skillPreference)
                .setSkillLevels(skillLevels).create();
    }

    public static CampaignFleetAPI createFleet(String fleetName, String fleetFaction, String fleetType,
            String flagshipName, String flagshipVariant, PersonAPI captain, Map<String, Integer> supportFleet,
            int minFP, String reinforcementFaction, Float qualityOverride, SectorEntityToken spawnLocation,
            FleetAssignment assignment, SectorEntityToken assignmentTarget, boolean isImportant,
            boolean transponderOn) {
        return new MagicFleetBuilder().setFleetName(fleetName).setFleetFaction(fleetFaction).setFleetType(fleetType)
                .setFlagshipName(flagshipName).setFlagshipVariant(flagshipVariant).setCaptain(captain)
                .setSupportFleet(supportFleet).setMinFP(minFP).setReinforcementFaction(reinforcementFaction)
                .setQualityOverride(qualityOverride).setSpawnLocation(spawnLocation).setAssignment(assignment)
                .setAssignmentTarget(assignmentTarget).setIsImportant(isImportant).setTransponderOn(transponderOn)
                .create();
    }
}
