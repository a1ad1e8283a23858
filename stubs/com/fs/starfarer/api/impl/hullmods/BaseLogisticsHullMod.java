// Stand-in for the game's API: base logistics hull mod.
package com.fs.starfarer.api.impl.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;

public class BaseLogisticsHullMod extends BaseHullMod {
}
