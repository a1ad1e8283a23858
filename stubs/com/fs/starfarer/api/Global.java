// Stand-in for the game's Global: hands out what the host (host.Game) set up.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import host.Game;
import org.apache.log4j.Logger;

/**
 * Each getter returns whatever static host.Game field the host assigned, not an object from a
 * running game.
 */
public class Global {
    public static SectorAPI getSector() {
        return Game.sector;
    }

    public static CombatEngineAPI getCombatEngine() {
        return Game.engine;
    }

    public static SettingsAPI getSettings() {
        return Game.settings;
    }

    public static FactoryAPI getFactory() {
        return Game.factory;
    }

    public static SoundPlayerAPI getSoundPlayer() {
        return Game.sound;
    }

    public static GameState getCurrentState() {
        return Game.state;
    }

    public static Logger getLogger(Class c) {
        return Logger.getLogger(c);
    }
}
