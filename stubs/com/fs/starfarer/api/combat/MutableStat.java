// Stand-in for the game's API: a modifiable stat, (base + base * percent / 100 + flat) * mult.
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableStat {
    /** One modifier, kept by the id of its source. */
    public static class StatMod {
        public String source;
        public float value;
        public String desc;

        public StatMod(String source, float value, String desc) {
            this.source = source;
            this.value = value;
            this.desc = desc;
        }

        public String getSource() {
            return source;
        }

        public float getValue() {
            return value;
        }
    }

    protected float base;
    protected final Map<String, StatMod> flatMods = new LinkedHashMap<String, StatMod>();
    protected final Map<String, StatMod> percentMods = new LinkedHashMap<String, StatMod>();
    protected final Map<String, StatMod> multMods = new LinkedHashMap<String, StatMod>();

    public MutableStat() {
        this(0f);
    }

    public MutableStat(float base) {
        this.base = base;
    }

    public float getBaseValue() {
        return base;
    }

    public void setBaseValue(float base) {
        this.base = base;
    }

    public void modifyFlat(String source, float value) {
        modifyFlat(source, value, null);
    }

    public void modifyFlat(String source, float value, String desc) {
        flatMods.put(source, new StatMod(source, value, desc));
    }

    public void modifyPercent(String source, float value) {
        modifyPercent(source, value, null);
    }

    public void modifyPercent(String source, float value, String desc) {
        percentMods.put(source, new StatMod(source, value, desc));
    }

    public void modifyMult(String source, float value) {
        modifyMult(source, value, null);
    }

    public void modifyMult(String source, float value, String desc) {
        multMods.put(source, new StatMod(source, value, desc));
    }

    /** Removes every modifier. */
    public void unmodify() {
        flatMods.clear();
        percentMods.clear();
        multMods.clear();
    }

    /** Removes the flat, percent and mult modifiers of one source. */
    public void unmodify(String source) {
        flatMods.remove(source);
        percentMods.remove(source);
        multMods.remove(source);
    }

    public void unmodifyFlat(String source) {
        flatMods.remove(source);
    }

    public void unmodifyMult(String source) {
        multMods.remove(source);
    }

    public float getFlatMod() {
        return sum(flatMods);
    }

    public float getPercentMod() {
        return sum(percentMods);
    }

    public float getMult() {
        float m = 1f;
        for (StatMod mod : multMods.values()) m *= mod.value;
        return m;
    }

    public float getModifiedValue() {
        return (base + base * getPercentMod() / 100f + getFlatMod()) * getMult();
    }

    static float sum(Map<String, StatMod> mods) {
        float s = 0f;
        for (StatMod mod : mods.values()) s += mod.value;
        return s;
    }
}
