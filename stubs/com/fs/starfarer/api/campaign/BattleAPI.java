// Stand-in for the game's API: a campaign battle.
package com.fs.starfarer.api.campaign;

public interface BattleAPI {
}
