// Stand-in for the game's API: the logic behind an interaction dialog.
package com.fs.starfarer.api.campaign;

public interface InteractionDialogPlugin {
}
