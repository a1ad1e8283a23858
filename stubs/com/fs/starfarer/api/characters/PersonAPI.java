// Stand-in for the game's API: a person (officer, contact, captain, the player).
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

public interface PersonAPI {
    String getId();

    void setId(String id);

    FullName getName();

    void setName(FullName name);

    FullName.Gender getGender();

    void setGender(FullName.Gender gender);

    FactionAPI getFaction();

    void setFaction(String factionId);

    String getPortraitSprite();

    void setPortraitSprite(String sprite);

    MutableCharacterStatsAPI getStats();

    void setStats(MutableCharacterStatsAPI stats);

    MemoryAPI getMemoryWithoutUpdate();

    void setPersonality(String personality);

    void setRankId(String rankId);

    void setPostId(String postId);

    void setImportance(PersonImportance importance);

    void setVoice(String voice);

    boolean isPlayer();
}
