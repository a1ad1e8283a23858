// Stand-in for the game's API: a modifiable bonus applied to a base value given at use.
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatBonus {
    protected final Map<String, MutableStat.StatMod> flatBonuses = new LinkedHashMap<String, MutableStat.StatMod>();
    protected final Map<String, MutableStat.StatMod> percentBonuses = new LinkedHashMap<String, MutableStat.StatMod>();
    protected final Map<String, MutableStat.StatMod> multBonuses = new LinkedHashMap<String, MutableStat.StatMod>();

    public StatBonus() {
    }

    public void modifyFlat(String source, float value) {
        modifyFlat(source, value, null);
    }

    public void modifyFlat(String source, float value, String desc) {
        flatBonuses.put(source, new MutableStat.StatMod(source, value, desc));
    }

    public void modifyPercent(String source, float value) {
        modifyPercent(source, value, null);
    }

    public void modifyPercent(String source, float value, String desc) {
        percentBonuses.put(source, new MutableStat.StatMod(source, value, desc));
    }

    public void modifyMult(String source, float value) {
        modifyMult(source, value, null);
    }

    public void modifyMult(String source, float value, String desc) {
        multBonuses.put(source, new MutableStat.StatMod(source, value, desc));
    }

    /** Removes the flat, percent and mult bonuses of one source. */
    public void unmodify(String source) {
        flatBonuses.remove(source);
        percentBonuses.remove(source);
        multBonuses.remove(source);
    }

    public void unmodifyFlat(String source) {
        flatBonuses.remove(source);
    }

    public void unmodifyPercent(String source) {
        percentBonuses.remove(source);
    }

    public void unmodifyMult(String source) {
        multBonuses.remove(source);
    }

    /** The flat bonus of one source, or null when it has none. */
    public MutableStat.StatMod getFlatBonus(String source) {
        return flatBonuses.get(source);
    }

    public float getFlatBonus() {
        return MutableStat.sum(flatBonuses);
    }

    public float getPercentMod() {
        return MutableStat.sum(percentBonuses);
    }

    public float getMult() {
        float m = 1f;
        for (MutableStat.StatMod mod : multBonuses.values()) m *= mod.value;
        return m;
    }

    /** What a base of 1 becomes without flat bonuses: (1 + percent / 100) * mult. */
    public float getBonusMult() {
        return (1f + getPercentMod() / 100f) * getMult();
    }

    public float computeEffective(float base) {
        return (base + base * getPercentMod() / 100f + getFlatBonus()) * getMult();
    }
}
