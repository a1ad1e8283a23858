// Stand-in for the game's API: the campaign user interface.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;

public interface CampaignUIAPI {
    void addMessage(Object message, CommMessageAPI.MessageClickAction action, Object custom);
}
