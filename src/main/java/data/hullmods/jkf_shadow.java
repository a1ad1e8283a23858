/*
 * Draws a red afterimage trail behind a ship while it is phased. advanceInCombat keeps a copy of
 * this hull mod for each ship in that ship's custom data. The copy stores five trail positions
 * under keys such as jkf_shadow_x_0 and jkf_shadow_y_0, shifts them every 0.3 seconds through set,
 * and redraws them as one-frame afterimages on each call. While the ship is not phased, preset
 * collapses all five positions onto the ship, so the next trail starts from where the ship is.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;

public class jkf_shadow extends BaseHullMod {

    /**
     * Seconds between trail samples, and also the span over which the oldest image fades; with
     * five samples the trail reaches back about four intervals, or 1.2 seconds.
     */
    private static final float TIME = 0.3f;
    private static final boolean ALWAYS_SHOW = false;
    private static final float ALPHA = 1.0f;
    private static final int NUM = 5;

    public String KEY = "jkf_shadow";
    /**
     * Only the copy held in the ship's custom data advances this timer, so ships never share one
     * timer.
     */
    private IntervalUtil timer = new IntervalUtil(TIME, TIME);

    /**
     * True while the ship is phased; if ALWAYS_SHOW were true, the trail would be drawn at all
     * times.
     */
    private boolean should_show_image(ShipAPI ship) {
        if (ALWAYS_SHOW) {
            return true;
        }
        if (ship.isPhased()) {
            return true;
        }
        return false;
    }

    @Override
    public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // One hull mod object serves every ship, so each ship runs its own copy with its own timer.
        jkf_shadow own = (jkf_shadow) ship.getCustomData().get(KEY);
        if (own == null) {
            own = new jkf_shadow();
            ship.setCustomData(KEY, own);
        }
        // When the stored copy is called, it finds itself under KEY, so the hand-off happens once
        // per call.
        if (own != this) {
            own.advanceInCombat(ship, amount);
            return;
        }
        // On the first call for this ship, the slots are filled so the parsing below finds numbers
        // rather than missing keys.
        if (!ship.getCustomData().containsKey(KEY + "_x_" + 0)) {
            preset(ship);
        }

        timer.advance(amount);
        if (should_show_image(ship)) {
            if (timer.intervalElapsed()) {
                set(ship);
            }
            float x = 0;
            float y = 0;
            // This is the fraction of the current interval that has passed: 0.15 s of 0.3 gives e
            // = 0.5 and alpha = 0.5. The clamp keeps alpha within 0..1 as Color requires.
            float e = timer.getElapsed() / TIME;
            float alpha = ALPHA * (1 - e);
            if (alpha < 0) {
                alpha = 0f;
            } else if (alpha > 1) {
                alpha = 1f;
            }
            // Slot 0 holds the oldest position and slot NUM-1 the newest. Each image is given as
            // an offset from the ship's current location.
            for (int i = 0; i < NUM; i++) {
                try {
                    // Values are stored as Float objects, hence toString and then parse; a missing
                    // key throws here, and that slot is skipped.
                    x = Float.parseFloat(ship.getCustomData().get(KEY + "_x_" + i).toString());
                    y = Float.parseFloat(ship.getCustomData().get(KEY + "_y_" + i).toString());
                } catch (Exception ignored) {
                    continue;
                }

                // Only the oldest image fades over each interval, so it is gone just as set
                // replaces it; the others draw at full ALPHA.
                if (i == 0) {
                    // Duration and fade-out both equal the frame time, so each image lasts about
                    // one frame and is redrawn on every call.
                    ship.addAfterimage(new Color(1f, 0f, 0f, alpha), x - ship.getLocation().getX(), y - ship.getLocation().getY(), 0f, 0f, 0f, 0f, amount, amount, false, false, false);
                } else {
                    ship.addAfterimage(new Color(1f, 0f, 0f, ALPHA), x - ship.getLocation().getX(), y - ship.getLocation().getY(), 0f, 0f, 0f, 0f, amount, amount, false, false, false);
                }
            }
        } else {
            // While not phased, the trail is collapsed again once per interval so that it keeps
            // following the ship.
            if (timer.intervalElapsed()) {
                preset(ship);
            }
        }
    }

    // shifts the stored trail positions down by one and records the current location last
    private void set(ShipAPI ship) {
        for (int i = 0; i < NUM - 1; i++) {
            int next = i + 1;
            ship.setCustomData(KEY + "_x_" + i, ship.getCustomData().get(KEY + "_x_" + next));
            ship.setCustomData(KEY + "_y_" + i, ship.getCustomData().get(KEY + "_y_" + next));
        }
        int last = NUM - 1;
        ship.setCustomData(KEY + "_x_" + last, ship.getLocation().getX());
        ship.setCustomData(KEY + "_y_" + last, ship.getLocation().getY());
    }

    /**
     * Puts all five slots at the ship's current location, so a fresh trail draws every image on
     * top of the ship.
     */
    private void preset(ShipAPI ship) {
        for (int i = 0; i < NUM; i++) {
            ship.setCustomData(KEY + "_x_" + i, ship.getLocation().getX());
            ship.setCustomData(KEY + "_y_" + i, ship.getLocation().getY());
        }
    }

    @Override
    public String getDescriptionParam(int index, HullSize hullSize) {
        return null;
    }

}
