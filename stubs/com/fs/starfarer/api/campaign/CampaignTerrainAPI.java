// Stand-in for the game's API: a terrain entity (nebula, ring, hyperspace clouds...).
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainAPI extends SectorEntityToken {
    CampaignTerrainPlugin getPlugin();
}
