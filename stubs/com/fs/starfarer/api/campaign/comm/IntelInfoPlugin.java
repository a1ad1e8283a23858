// Stand-in for the game's API: an intel entry.
package com.fs.starfarer.api.campaign.comm;

public interface IntelInfoPlugin {
}
