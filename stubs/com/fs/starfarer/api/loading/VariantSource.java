// Stand-in for the game's API: variant sources.
package com.fs.starfarer.api.loading;

public enum VariantSource {
    REFIT
}
