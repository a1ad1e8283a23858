// Stand-in for the game's API: the sector map.
package com.fs.starfarer.api.ui;

public interface SectorMapAPI {
}
