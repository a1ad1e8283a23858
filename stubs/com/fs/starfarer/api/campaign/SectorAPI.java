// Stand-in for the game's API: the campaign sector.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.List;

public interface SectorAPI {
    void addScript(EveryFrameScript script);

    void removeScript(EveryFrameScript script);

    boolean hasScript(Class<?> scriptClass);

    void registerPlugin(CampaignPlugin plugin);

    StarSystemAPI createStarSystem(String name);

    List<StarSystemAPI> getStarSystems();

    LocationAPI getHyperspace();

    SectorEntityToken getEntityById(String id);

    FactionAPI getFaction(String factionId);

    FactionAPI getPlayerFaction();

    CampaignFleetAPI getPlayerFleet();

    PersonAPI getPlayerPerson();

    MutableCharacterStatsAPI getPlayerStats();

    MemoryAPI getMemoryWithoutUpdate();

    CampaignUIAPI getCampaignUI();

    CampaignClockAPI getClock();

    EconomyAPI getEconomy();

    ImportantPeopleAPI getImportantPeople();

    IntelManagerAPI getIntelManager();

    ListenerManagerAPI getListenerManager();

    boolean isPaused();
}
