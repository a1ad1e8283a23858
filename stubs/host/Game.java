// Stand-in for the game host's state: the objects Global hands to the mod.
package host;

import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.SoundPlayerAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;

public class Game {
    public static SectorAPI sector;
    public static CombatEngineAPI engine;
    public static SettingsAPI settings;
    public static FactoryAPI factory;
    public static SoundPlayerAPI sound;
    public static GameState state;
    /** Campaign seconds in a day, as the clock counts them. */
    public static final int SECONDS_PER_DAY = 10;
}
