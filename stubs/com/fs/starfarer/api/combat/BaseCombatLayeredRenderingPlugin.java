// Stand-in for the game's API: base layered combat rendering plugin.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public class BaseCombatLayeredRenderingPlugin implements CombatLayeredRenderingPlugin {
    protected CombatEntityAPI entity;
    protected CombatEngineLayers layer;

    @Override
    public void init(CombatEntityAPI entity) {
        this.entity = entity;
    }

    @Override
    public void advance(float amount) {
    }

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.noneOf(CombatEngineLayers.class);
    }

    @Override
    public float getRenderRadius() {
        return 0f;
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
    }

    @Override
    public boolean isExpired() {
        return false;
    }
}
