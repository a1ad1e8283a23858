// Stand-in for the game's API: a hull mod spec.
package com.fs.starfarer.api.loading;

public interface HullModSpecAPI {
    boolean hasTag(String tag);
}
