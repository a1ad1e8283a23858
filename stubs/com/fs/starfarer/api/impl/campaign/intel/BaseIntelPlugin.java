// Stand-in for the game's API: base of an intel entry that is also advanced as a script.
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.Set;

public class BaseIntelPlugin implements IntelInfoPlugin, EveryFrameScript {
    /** Where an intel entry is listed. */
    public enum ListInfoMode {
    }

    protected boolean important;
    protected boolean neverClicked;
    protected boolean ended;

    public BaseIntelPlugin() {
    }

    public boolean isImportant() {
        return important;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isDone() {
        return isEnded();
    }

    public boolean runWhilePaused() {
        return false;
    }

    public void advance(float amount) {
        if (!isEnded()) advanceImpl(amount);
    }

    protected void advanceImpl(float amount) {
    }

    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
    }

    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode, boolean isUpdate, Color tc,
            float initPad) {
    }

    /** Starts a bulleted list in the tooltip (no layout here). */
    protected void bullet(TooltipMakerAPI info) {
    }

    public FactionAPI getFactionForUIColors() {
        return Global.getSector().getPlayerFaction();
    }

    public String getIcon() {
        return null;
    }

    /** A new, modifiable set each call. */
    public Set<String> getIntelTags(SectorMapAPI map) {
        return new LinkedHashSet<String>();
    }

    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return null;
    }
}
