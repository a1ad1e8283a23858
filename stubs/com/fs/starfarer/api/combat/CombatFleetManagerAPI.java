// Stand-in for the game's API: one side's fleet in combat.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetGoal;
import org.lwjgl.util.vector.Vector2f;

public interface CombatFleetManagerAPI {
    FleetGoal getGoal();

    ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing);

    ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing, float initialBurnDur);

    void setSuppressDeploymentMessages(boolean suppress);
}
