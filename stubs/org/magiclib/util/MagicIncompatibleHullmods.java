// Stand-in for the MagicLib mod: removing a hull mod that another one rules out.
package org.magiclib.util;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import host.Stand;

public class MagicIncompatibleHullmods {
    /** Removes the hull mod from the variant and logs a warning naming the mod that caused it. */
    public static void removeHullmodWithWarning(ShipVariantAPI variant, String removedId, String causeId) {
        variant.removeMod(removedId);
        Stand.log("warning: hull mod " + removedId + " removed, incompatible with " + causeId);
    }
}
