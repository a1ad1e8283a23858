// Stand-in for the game's API: a message shown in the campaign UI.
package com.fs.starfarer.api.campaign.comm;

public interface CommMessageAPI {
    enum MessageClickAction {
        COLONY_INFO
    }
}
