// Stand-in for the game's API: adds the starting ships of a new character's fleet.
package com.fs.starfarer.api.impl.campaign.rulecmd.newgame;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.characters.CharacterCreationData;

import java.util.ArrayList;
import java.util.List;

public class NGCAddStartingShipsByFleetType {
    /** Adds a ship of each variant to the player fleet when the new game starts. */
    public static void generateFleetFromVariantIds(InteractionDialogAPI dialog, CharacterCreationData data,
            String fleetType, List<String> variantIds) {
        final List<String> ids = new ArrayList<String>(variantIds);
        data.addScript(new Script() {
            public void run() {
                for (String id : ids) Global.getSector().getPlayerFleet().getFleetData().addFleetMember(id);
            }
        });
    }
}
