// Stand-in for the game's API: a modifiable bonus applied to a base value given at use.
package com.fs.starfarer.api.combat;

/** The modifiers of a MutableStat, applied to a base given at use rather than a base of its own. */
public class StatBonus extends MutableStat {
    public StatBonus() {
    }

    /** The flat bonus of one source, or null when it has none. */
    public MutableStat.StatMod getFlatBonus(String source) {
        return flatMods.get(source);
    }

    public float getFlatBonus() {
        return getFlatMod();
    }

    /** What a base of 1 becomes without flat bonuses: (1 + percent / 100) * mult. */
    public float getBonusMult() {
        return (1f + getPercentMod() / 100f) * getMult();
    }

    public float computeEffective(float base) {
        return (base + base * getPercentMod() / 100f + getFlatMod()) * getMult();
    }
}
