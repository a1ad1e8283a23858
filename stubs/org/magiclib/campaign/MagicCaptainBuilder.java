// Stand-in for the MagicLib mod: builds a captain (a person) from what was set.
package org.magiclib.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.events.OfficerManagerEvent;
import host.Stand;

import java.util.Map;

public class MagicCaptainBuilder {
    protected String factionId;
    protected boolean isAI;
    protected String aiCoreType;
    protected String firstName;
    protected String lastName;
    protected String portraitId;
    protected FullName.Gender gender = FullName.Gender.ANY;
    protected String rankId;
    protected String postId;
    protected String personality;
    protected Integer level;
    protected Integer eliteSkillsOverride;
    protected OfficerManagerEvent.SkillPickPreference skillPreference;
    protected Map<String, Integer> skillLevels;

    public MagicCaptainBuilder(String factionId) {
        this.factionId = factionId;
    }

    public MagicCaptainBuilder setIsAI(boolean isAI) {
        this.isAI = isAI;
        return this;
    }

    public MagicCaptainBuilder setAICoreType(String aiCoreType) {
        this.aiCoreType = aiCoreType;
        return this;
    }

    public MagicCaptainBuilder setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public MagicCaptainBuilder setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public MagicCaptainBuilder setPortraitId(String portraitId) {
        this.portraitId = portraitId;
        return this;
    }

    public MagicCaptainBuilder setGender(FullName.Gender gender) {
        this.gender = gender;
        return this;
    }

    public MagicCaptainBuilder setRankId(String rankId) {
        this.rankId = rankId;
        return this;
    }

    public MagicCaptainBuilder setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public MagicCaptainBuilder setPersonality(String personality) {
        this.personality = personality;
        return this;
    }

    public MagicCaptainBuilder setLevel(Integer level) {
        this.level = level;
        return this;
    }

    public MagicCaptainBuilder setEliteSkillsOverride(Integer eliteSkillsOverride) {
        this.eliteSkillsOverride = eliteSkillsOverride;
        return this;
    }

    public MagicCaptainBuilder setSkillPreference(OfficerManagerEvent.SkillPickPreference skillPreference) {
        this.skillPreference = skillPreference;
        return this;
    }

    public MagicCaptainBuilder setSkillLevels(Map<String, Integer> skillLevels) {
        this.skillLevels = skillLevels;
        return this;
    }

    /** A new person with the name, faction, portrait, rank, post, personality, level and skills set. */
    public PersonAPI create() {
        PersonAPI p = Global.getFactory() != null ? Global.getFactory().createPerson() : Stand.in(PersonAPI.class);
        p.setFaction(factionId);
        FullName.Gender g = gender == null ? FullName.Gender.ANY : gender;
        p.setName(new FullName(firstName == null ? "" : firstName, lastName == null ? "" : lastName, g));
        p.setGender(g);
        if (portraitId != null) p.setPortraitSprite(Global.getSettings().getSpriteName("characters", portraitId));
        if (rankId != null) p.setRankId(rankId);
        if (postId != null) p.setPostId(postId);
        if (personality != null) p.setPersonality(personality);
        if (level != null) p.getStats().setLevel(level);
        if (skillLevels != null) {
            for (Map.Entry<String, Integer> e : skillLevels.entrySet()) p.getStats().setSkillLevel(e.getKey(), e.getValue());
        }
        if (Stand.of(p) != null) {
            if (isAI) Stand.set(p, "aICoreId", aiCoreType);
            // These two are only stored here, and no skills are picked from them, unlike MagicLib,
            // which picks the officer's skills from level, elite count and preference.
            Stand.set(p, "eliteSkillsOverride", eliteSkillsOverride);
            Stand.set(p, "skillPreference", skillPreference);
        }
        return p;
    }
}
