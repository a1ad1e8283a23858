/*
 * A carrier system with a detachable station module. On first use it copies its first child
 * module's variant and slot; whenever that module is gone, it rebuilds it as a drone on the slot
 * after REFIT_TIME seconds, and it keeps an attached module pinned there. At full effect with a
 * module present, it launches the module with a short travel-drive burst and an NCLis listener,
 * then deactivates the system. Otherwise, while active, it raises the weapon damage of this
 * carrier's fighters, scaled by effect level, adds glow and jitter, and unapply removes the damage
 * bonus.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class JKF_remnantCarrier extends BaseShipSystemScript {
    public static final float REFIT_TIME = 40f;
    public static final float BURN_TIME = 0.3f;

    public static final float DAMAGE_INCREASE_PERCENT = 50f;
    public static final Color JITTER_UNDER_COLOR = new Color(255, 50, 0, 125);
    public static final Color JITTER_COLOR = new Color(255, 50, 0, 75);
    public static final Object KEY_JITTER = new Object();

    /**
     * The current module, either original or rebuilt; null while waiting for a refit.
     */
    protected ShipAPI spawned = null;
    protected WeaponSlotAPI slot = null;
    /**
     * Becomes true once the module is launched and stops the slot pinning; it resets when a
     * rebuilt module spawns.
     */
    protected boolean isFree = false;
    /**
     * A template captured once, with a REFIT source and a fresh hull variant id. Being non-null
     * also marks the capture as done.
     */
    protected ShipVariantAPI variant = null;
    /**
     * Counts unpaused seconds while no module exists and is reset to zero on each rebuild.
     */
    protected float timer = 0f;

    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {

        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
            // If no child module exists yet, the capture is retried on later calls.
            if (variant == null) {
                ShipAPI current = getCurrent(ship);
                if (current != null) {
                    spawned = current;
                    slot = current.getStationSlot();
                    if (spawned.getVariant() != null) {
                        variant = spawned.getVariant().clone();
                        variant.setSource(VariantSource.REFIT);
                        variant.setHullVariantId(Misc.genUID());
                    }
                }
            }
            if (variant != null) {
                if (spawned == null) {
                    // A refit needs a known slot. With REFIT_TIME 40, a rebuild appears after just
                    // over 40 unpaused seconds of calls.
                    if (!Global.getCombatEngine().isPaused() && slot != null) {
                        timer += Global.getCombatEngine().getElapsedInLastFrame();
                        if (timer > REFIT_TIME) {
                            timer = 0f;
                            // The rebuild is an FX drone drawn and sized as a destroyer and owned
                            // by the carrier's original owner; it is then placed at the slot's
                            // position, facing the middle of the slot's arc, and given default AI.
                            spawned = Global.getCombatEngine().createFXDrone(variant);
                            spawned.setLayer(CombatEngineLayers.DESTROYERS_LAYER);
                            spawned.setOriginalOwner(ship.getOriginalOwner());
                            spawned.setOwner(ship.getOriginalOwner());
                            spawned.setHullSize(ShipAPI.HullSize.DESTROYER);
                            spawned.setAlly(ship.isAlly());
                            Global.getCombatEngine().addEntity(spawned);

                            spawned.getLocation().set(slot.computePosition(ship));
                            spawned.setFacing(slot.computeMidArcAngle(ship));
                            spawned.setStationSlot(slot);
                            spawned.resetDefaultAI();
                            isFree = false;
                        }
                    }
                } else if (!spawned.isHulk() && Global.getCombatEngine().isEntityInPlay(spawned)) {
                    if (!isFree) {
                        spawned.getLocation().set(slot.computePosition(ship));
                        spawned.setFacing(slot.computeMidArcAngle(ship));
                    }
                } else {
                    // A wrecked or removed module is dropped, so the refit countdown starts on
                    // later calls.
                    spawned = null;
                }
            }

            if (state != State.IDLE && state != State.COOLDOWN) {
                // Launch takes priority: the first full-effect call with a module that is not yet
                // launched detaches it and deactivates the system, so that call gives no fighter
                // bonus.
                if (!isFree && effectLevel >= 1 && spawned != null) {
                    isFree = true;
                    spawned.setStationSlot(null);
                    spawned.turnOnTravelDrive(BURN_TIME);
                    spawned.addListener(new NCLis(ship, spawned));
                    if (ship.getSystem() != null) ship.getSystem().deactivate();
                    return;
                } else {
                    for (ShipAPI fighter : getFighters(ship)) {
                        MutableShipStatsAPI fStats = fighter.getMutableStats();

                        // Keyed by id so that unapply can remove it; effect level 0.5 gives +25%.
                        fStats.getBallisticWeaponDamageMult().modifyPercent(id, DAMAGE_INCREASE_PERCENT * effectLevel);
                        fStats.getEnergyWeaponDamageMult().modifyPercent(id, DAMAGE_INCREASE_PERCENT * effectLevel);
                        fStats.getMissileWeaponDamageMult().modifyPercent(id, DAMAGE_INCREASE_PERCENT * effectLevel);

                        if (effectLevel > 0) {
                            fighter.setWeaponGlow(effectLevel, Misc.setAlpha(JITTER_UNDER_COLOR, 255), EnumSet.allOf(WeaponAPI.WeaponType.class));
                            fighter.setJitterUnder(KEY_JITTER, JITTER_COLOR, effectLevel * 5f, 5, 0f, 5f);
                            fighter.setJitter(KEY_JITTER, JITTER_UNDER_COLOR, effectLevel * 5f, 2, 0f, 5f);

                            // The loop sound is requested for every buffed fighter on each call.
                            Global.getSoundPlayer().playLoop("system_targeting_feed_loop", ship, 1f, 1f, fighter.getLocation(), fighter.getVelocity());
                        }

                    }
                }
            } else {
                // Idle and cooldown states route here so the bonus is removed.
                unapply(stats, id);
            }


        }
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();

            for (ShipAPI fighter : getFighters(ship)) {
                MutableShipStatsAPI fStats = fighter.getMutableStats();

                fStats.getBallisticWeaponDamageMult().unmodify(id);
                fStats.getEnergyWeaponDamageMult().unmodify(id);
                fStats.getMissileWeaponDamageMult().unmodify(id);
            }
        }
    }


    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0 && effectLevel > 0) {
            return new StatusData("提高战机伤害", false);
        }
        return null;
    }

    /**
     * Collects living fighters whose wing's source ship is this carrier.
     */
    private static List<ShipAPI> getFighters(ShipAPI carrier) {
        List<ShipAPI> result = new ArrayList<ShipAPI>();
        for (ShipAPI ship : Global.getCombatEngine().getShips()) {
            if (!ship.isFighter()) continue;
            if (ship.getWing() == null) continue;
            if (ship.isHulk()) continue;
            if (ship.getWing().getSourceShip() != carrier) continue;
            result.add(ship);
        }
        return result;
    }

    /**
     * Returns the first element of the child-module copy, or null if there are none.
     */
    private ShipAPI getCurrent(ShipAPI ship) {
        for (ShipAPI s : ship.getChildModulesCopy()) return s;
        return null;
    }

    /**
     * Gives the launched module fighter collision while it overlaps the carrier. Once the distance
     * exceeds the sum of both collision radii (radii 200 and 80 give 280), or the carrier leaves
     * play, the module switches to ship collision and the listener removes itself.
     */
    private static class NCLis implements AdvanceableListener {
        protected ShipAPI ship;
        protected ShipAPI module;

        public NCLis(ShipAPI ship, ShipAPI module) {
            this.ship = ship;
            this.module = module;
            module.setCollisionClass(CollisionClass.FIGHTER);
        }

        public void advance(float amount) {
            if (Misc.getDistance(ship.getLocation(), module.getLocation()) > ship.getCollisionRadius() + module.getCollisionRadius() ||
                    !Global.getCombatEngine().isEntityInPlay(ship)) {
                module.setCollisionClass(CollisionClass.SHIP);
                module.removeListener(this);
            } else {
                module.setCollisionClass(CollisionClass.FIGHTER);
            }
        }
    }
}
