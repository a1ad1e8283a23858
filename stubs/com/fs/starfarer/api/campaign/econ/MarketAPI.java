// Stand-in for the game's API: a market (colony or station economy).
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.comm.CommDirectoryAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;

import java.util.List;
import java.util.Set;

public interface MarketAPI {
    String getId();

    String getName();

    int getSize();

    String getFactionId();

    void setFactionId(String factionId);

    void setPrimaryEntity(SectorEntityToken entity);

    Set<SectorEntityToken> getConnectedEntities();

    void addCondition(String conditionId);

    boolean hasCondition(String conditionId);

    void addIndustry(String industryId);

    void addIndustry(String industryId, List<String> params);

    boolean hasIndustry(String industryId);

    Industry getIndustry(String industryId);

    List<Industry> getIndustries();

    void addSubmarket(String submarketId);

    MutableStat getTariff();

    StatBonus getAccessibilityMod();

    CommDirectoryAPI getCommDirectory();

    MutableMarketStatsAPI getStats();

    MemoryAPI getMemoryWithoutUpdate();

    boolean isHidden();

    boolean isPlanetConditionMarketOnly();

    boolean isPlayerOwned();

    void setFreePort(boolean freePort);
}
