// Stand-in for the game's API: how important a person is.
package com.fs.starfarer.api.campaign;

public enum PersonImportance {
    MEDIUM,
    VERY_HIGH
}
