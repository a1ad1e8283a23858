// Stand-in for the game's API: ship system stats script.
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;

public interface ShipSystemStatsScript {
    enum State {
        IN, ACTIVE, OUT, COOLDOWN, IDLE
    }

    class StatusData {
        public String text;
        public boolean isDebuff;

        public StatusData(String text, boolean isDebuff) {
            this.text = text;
            this.isDebuff = isDebuff;
        }
    }

    void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel);

    void unapply(MutableShipStatsAPI stats, String id);

    StatusData getStatusData(int index, State state, float effectLevel);

    String getInfoText(ShipSystemAPI system, ShipAPI ship);

    boolean isUsable(ShipSystemAPI system, ShipAPI ship);
}
