// Stand-in for the game's API: layered combat rendering.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public interface CombatLayeredRenderingPlugin {
    void init(CombatEntityAPI entity);

    void advance(float amount);

    EnumSet<CombatEngineLayers> getActiveLayers();

    float getRenderRadius();

    void render(CombatEngineLayers layer, ViewportAPI viewport);

    boolean isExpired();
}
