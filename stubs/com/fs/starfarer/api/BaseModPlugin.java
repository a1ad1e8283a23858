// Stand-in for the game's API: the base class of a mod's lifecycle plugin (hooks do nothing by default).
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

public class BaseModPlugin {
    public BaseModPlugin() {
    }

    public void onApplicationLoad() throws Exception {
    }

    public void onNewGame() {
    }

    public void onNewGameAfterEconomyLoad() {
    }

    public void onGameLoad(boolean newGame) {
    }

    public PluginPick<AutofireAIPlugin> pickWeaponAutofireAI(WeaponAPI weapon) {
        return null;
    }
}
