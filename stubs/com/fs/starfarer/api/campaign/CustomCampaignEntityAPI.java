// Stand-in for the game's API: a custom entity (station, relay, gate...) in a location.
package com.fs.starfarer.api.campaign;

public interface CustomCampaignEntityAPI extends SectorEntityToken {
}
