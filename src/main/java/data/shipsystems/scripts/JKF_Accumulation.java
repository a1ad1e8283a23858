/*
 * Runs a charge-and-release ship system. While active, a timer rises over the summed BASE_TIME
 * span and then falls back at LOSE_MULT speed, and the point reached picks a release step from 0
 * to 3. apply drives the states: IN resets the timer, effect counters and AI choice; ACTIVE
 * advances the timer and forces OUT once the cycle ends; OUT fires the chosen step's effect every
 * frame. A player-flown ship gets a rendering plugin that draws a gauge bar with a marker at the
 * current charge, while AI ships press the system key at a randomly chosen step.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.util.EnumSet;

public class JKF_Accumulation extends BaseShipSystemScript {
    /**
     * Durations of the four steps. Their sum (4) is the rise span and half of it the fall span,
     * and the array length sets how many steps getStep can return.
     */
    public static final float[] BASE_TIME = new float[] {1f, 1f, 1f, 1f};
    //后半段（能量回落）计时的加速乘数
    public static final float LOSE_MULT = 2f;

    /**
     * Gauge size and opacity. FIELD_H matches the marker's full-charge height, since AIM_H_A +
     * AIM_H_B + AIM_H_C = 34 + 8 + 8 = 50.
     */
    public static final float FIELD_H = 50f;
    public static final float FIELD_W = 500f;
    public static final float FIELD_A = 0.75f;
    public static final float FIELD_OFFSET = 3f;
    public static final float FIELD_OFFSET_BOTTOM = 5f;
    public static final float AIM_H_A = 34f;
    public static final float AIM_H_B = 8f;
    public static final float AIM_H_C = 8f;
    public static final float AIM_W = 6f;
    public static final float AIM_A = 1f;
    public static final String KEY = "jkf";
    public static final String KEY_1 = "jkf_acc_aim";
    public static final String KEY_2 = "jkf_acc_field";
    /**
     * Resampled on each IN frame; the gauge plugin is created and fed only when this is false.
     */
    protected boolean isAIusing = true;
    /**
     * Charge time in rise-span units; it advances only during ACTIVE, at double rate once past the
     * rise span.
     */
    protected float timer = 0f;
    /**
     * Created at most once per script instance and reused on later activations; stop hides it
     * without removing it.
     */
    protected JKF_Accumulation_clrp clrp = null;

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        if (Global.getCombatEngine() == null || Global.getCombatEngine().isPaused()) return;

        if (state == State.IN || state == State.ACTIVE || state == State.OUT) {

            ShipAPI ship = null;
            if (stats.getEntity() instanceof ShipAPI) {
                ship = (ShipAPI)stats.getEntity();
            } else {
                return;
            }

            // IN runs on every frame of the wind-up, so the control mode, timer, counters and AI
            // choice are reset repeatedly and the gauge stays hidden until ACTIVE.
            if (state == State.IN) {
                isAIusing = isAIControled(ship);
                if (clrp == null && !isAIusing) {
                    clrp = new JKF_Accumulation_clrp(ship);
                    Global.getCombatEngine().addLayeredRenderingPlugin(clrp);
                }
                timer = 0;
                resetEffect(ship);
                resetAI(ship);

                if (clrp != null) clrp.stop();
            } else if (state == State.ACTIVE) {
                float amount = Global.getCombatEngine().getElapsedInLastFrame();
                // Example: BASE_TIME sums to 4, so once timer passes 4 each frame's elapsed time
                // is doubled and the 2-unit fall takes about one real second.
                if (isDown(timer)) {
                    amount *= LOSE_MULT;
                }
                timer += amount;

                resetEffect(ship);
                // aim goes 0 to 1 over the rise and back to 0 over the fall; step is the BASE_TIME
                // slot that aim falls into.
                float aim = getAim(timer);
                int step = getStep(aim);
                boolean isDown = isDown(timer);
                // Past timer 6 (4 + 4/2) the cycle is over, so OUT is forced; OUT then treats the
                // step as 0 and goes straight to cooldown.
                if (isDone(timer)) {
                    if (ship.getSystem() != null) {
                        ship.getSystem().forceState(ShipSystemAPI.SystemState.OUT, 0f);
                    }
                } else {
                    // Checked on every frame, unlike isAIusing, which is fixed at IN, so the key
                    // presses follow whoever controls the ship now.
                    if (isAIControled(ship)) {
                        aiScriptAdvance(ship, step, isDown);
                    }
                    if (!isAIusing && clrp != null) {
                        clrp.record(aim);
                    }

                }
            } else if (state == State.OUT) {
                // The timer does not advance in OUT, so the step frozen at release is recomputed
                // identically each frame; step 0 ends in cooldown with no effect.
                int step = 0;
                if (!isDone(timer)) {
                    step = getStep(getAim(timer));
                }

                if (step == 0) {
                    if (ship.getSystem() != null) {
                        ship.getSystem().forceState(ShipSystemAPI.SystemState.COOLDOWN, 1f);
                    }
                } else {
                    applyEffect(ship, step, isDown(timer));
                }

                // Runs on every OUT frame, which hides the gauge and clears the random AI target
                // before the next activation.
                if (clrp != null) clrp.stop();
                resetAI(ship);
            }

        } else {
            unapply(stats, id);
        }
    }

    /**
     * Draws the charge gauge just below the HUD widgets. It stays registered until the ship dies
     * or becomes a hulk, and isValid decides whether anything is drawn between activations.
     */
    public static class JKF_Accumulation_clrp extends BaseCombatLayeredRenderingPlugin {
        protected ShipAPI ship;
        protected float aim = 0f;
        protected boolean isValid = false;
        public JKF_Accumulation_clrp(ShipAPI ship) {
            this.ship = ship;
        }
        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            if (!isValid) return;

            SpriteAPI sp1 = Global.getSettings().getSprite(KEY, KEY_1);
            // The marker height grows quadratically with aim: 8 at aim 0, 8.5 + 4 + 8 = 20.5 at
            // aim 0.5, and 50 at aim 1.
            float h =  AIM_H_A * aim * aim + AIM_H_B * aim + AIM_H_C;
            sp1.setHeight(h);
            sp1.setWidth(AIM_W);
            sp1.setAlphaMult(AIM_A);

            SpriteAPI sp2 = Global.getSettings().getSprite(KEY, KEY_2); //长50 宽500

            sp2.setHeight(FIELD_H);
            sp2.setWidth(FIELD_W);
            sp2.setAlphaMult(FIELD_A);

            float x = ship.getLocation().getX();
            float y = ship.getLocation().getY();

            sp2.renderAtCenter(x, y);

            // The marker slides across the bar's width minus its own, so its centre runs from 247
            // left of the ship at aim 0 to 247 right at aim 1. Its bottom sits FIELD_OFFSET_BOTTOM
            // above the bar's bottom edge.
            float width = FIELD_W - AIM_W;
            sp1.renderAtCenter(x - width / 2 + width * aim, y - FIELD_H / 2 + h / 2 + FIELD_OFFSET_BOTTOM);

        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.JUST_BELOW_WIDGETS);
        }

        @Override
        public float getRenderRadius() {
            // A large radius keeps the gauge from being culled as off-screen.
            return 5000f;
        }

        @Override
        public boolean isExpired() {
            return ship == null || ship.isHulk() || !ship.isAlive();
        }

        /**
         * Stores the charge and moves the plugin's own entity to the ship; render itself draws at
         * the ship's location.
         */
        public void record(float aim) {
            this.aim = aim;
            if (ship != null) {
                entity.getLocation().set(ship.getLocation());
            }
            isValid = true;
        }

        public void stop() {
            isValid = false;
        }

    }


    /**
     * Runs when the system is idle or cooling down. It zeroes the timer and the system weapon's
     * ammo, hides the gauge and restores the default AI target.
     */
    public void unapply(MutableShipStatsAPI stats, String id) {
        timer = 0;
        if (clrp != null) clrp.stop();
        if (stats.getEntity() instanceof ShipAPI) {
            resetEffect((ShipAPI) stats.getEntity());
            resetAI((ShipAPI) stats.getEntity());
        }
    }

    public StatusData getStatusData(int index, State state, float effectLevel) {
        if (index == 0) {
            if (state == State.IN || state == State.ACTIVE) {
                return new StatusData("蓄力中", false);
            } else if (state == State.OUT) {
                return new StatusData("能量释放", false);
            }
        }
        return null;
    }

    /**
     * A null ship or any ship other than the player's counts as AI. The player's ship counts as
     * player-controlled when it has no AI flags or no AI, and as AI-controlled when it has both.
     */
    private static boolean isAIControled(ShipAPI ship) {
        if (ship == null) return true;
        if (Global.getCombatEngine() != null && Global.getCombatEngine().getPlayerShip() != null && Global.getCombatEngine().getPlayerShip() == ship) {
            if (ship.getAIFlags() == null) return false;
            if (ship.getAI() == null) return false;
            return true;
        } else return true;
    }
    /**
     * True once time passes the rise span, which is the BASE_TIME sum of 4.
     */
    private static boolean isDown(float time) {
        float timeP = 0f;
        for (float t : BASE_TIME) {
            timeP += t;
        }
        return time > timeP;
    }
    /**
     * True once time passes the rise span plus the fall span, 4 + 2 = 6.
     */
    private static boolean isDone(float time) {
        float timeP = 0f;
        float timeN = 0f;
        for (float t : BASE_TIME) {
            timeP += t;
        }
        timeN = timeP / 2f;
        return time > timeP + timeN;
    }
    /**
     * Charge rises linearly from 0 to 1 over [0,4] and falls linearly from 1 to 0 over (4,6]; for
     * example, time 5 gives (6 - 5) / 2 = 0.5. Outside that range it is 0.
     */
    private static float getAim(float time) {
        float timeP = 0f;
        float timeN = 0f;
        for (float t : BASE_TIME) {
            timeP += t;
        }
        timeN = timeP / 2f;
        if (time < 0) return 0f;
        if (time >= 0 && time <= timeP) {
            return time / timeP;
        } else if (time > timeP && time <= timeP + timeN) {
            return (timeP + timeN - time) / timeN;
        }

        return 0f;
    }
    /**
     * Finds the BASE_TIME slot that aim * total lands in, and on a shared edge the earlier slot
     * wins. Aim 0.5 gives 2, which matches step 1's [1,2]; aim 0.6 gives 2.4, step 2; aim 1 gives
     * 4, step 3. The fallback only covers values past the last slot.
     */
    private static int getStep(float aim) {
        float time = 0f;
        float total = 0f;
        for (float t : BASE_TIME) {
            total += t;
        }
        for (int step = 0; step < BASE_TIME.length; step ++) {
            if (aim * total >= time && aim * total <= time + BASE_TIME[step]) return step;
            time += BASE_TIME[step];
        }
        if (aim > 0.5f) return BASE_TIME.length - 1;
        return 0;
    }

    /**
     * When released in the falling phase, every step's shots or beams deal half damage.
     */
    public static final float DOWN_STAGE_DAMAGE_MULT = 0.5f;
    public static final String DOWN_STAGE_DAMAGE_KEY = "jkf_accumulationDSD";

    /**
     * Step 1 fires up to 6 shots 0.33 s apart, step 2 up to 8 shots 0.1 s apart. The AI picks step
     * 1 as its target 20% of the time and step 2 30% of the time.
     */
    public static final String STAGE_1_WEAPON = "jkf_H_SW";
    public static final int STAGE_1_NUM = 6;
    public static final float STAGE_1_TIME = 0.33f;
    public static final float STAGE_1_AI_CHANCE = 0.2f;

    public static final String STAGE_2_WEAPON = "JKF_PJ_TQW_L";
    public static final int STAGE_2_NUM = 8;
    public static final float STAGE_2_TIME = 0.1f;
    public static final float STAGE_2_AI_CHANCE = 0.3f;

    public static final String STAGE_3_WEAPON = "jkf_EMXL_W_SP_LS";

    /**
     * Per-release counters. resetEffect zeroes them on every IN and ACTIVE frame, so each OUT
     * starts from zero.
     */
    protected float effectTimer = 0f;
    protected int effectNum = 0;
    protected boolean aiInited = false;
    protected int aiTarget = BASE_TIME.length - 1;

    /**
     * Called on every OUT frame with a fixed step. Because effectTimer starts at 0, the first shot
     * waits one full interval, and cooldown is forced once the step's shot count is reached.
     */
    private void applyEffect(ShipAPI ship, int step, boolean isDown) {
        WeaponAPI weapon = getSystemWeapon(ship);
        CombatEngineAPI engine = Global.getCombatEngine();
        if (weapon == null || engine == null || engine.isPaused()) return;

        if (weapon.isDisabled()) weapon.repair();
        switch (step) {
            case 1:
                if (effectTimer >= STAGE_1_TIME && effectNum < STAGE_1_NUM) {
                    effectTimer = 0f;
                    effectNum ++;
                    CombatEntityAPI entity = engine.spawnProjectile(ship, null, STAGE_1_WEAPON, weapon.getFirePoint(0), weapon.getCurrAngle(), ship.getVelocity());
                    if (entity instanceof DamagingProjectileAPI) {
                        DamagingProjectileAPI proj = (DamagingProjectileAPI)entity;
                        if (isDown) {
                            proj.getDamage().getModifier().modifyMult(DOWN_STAGE_DAMAGE_KEY, DOWN_STAGE_DAMAGE_MULT);
                        }
                        // The shot is spawned without a weapon, so this passes its damage through
                        // the ship's own ballistic modifiers; step 2 uses the energy modifiers.
                        engine.applyDamageModifiersToSpawnedProjectileWithNullWeapon(ship, WeaponAPI.WeaponType.BALLISTIC, false, proj.getDamage());
                    }
                }
                if (effectNum >= STAGE_1_NUM && ship.getSystem() != null) {
                    ship.getSystem().forceState(ShipSystemAPI.SystemState.COOLDOWN, 1f);
                } else {
                    effectTimer += engine.getElapsedInLastFrame();
                }
                break;
            case 2:
                if (effectTimer >= STAGE_2_TIME && effectNum < STAGE_2_NUM) {
                    effectTimer = 0f;
                    effectNum ++;
                    CombatEntityAPI entity = engine.spawnProjectile(ship, null, STAGE_2_WEAPON, weapon.getFirePoint(0), weapon.getCurrAngle(), ship.getVelocity());
                    if (entity instanceof DamagingProjectileAPI) {
                        DamagingProjectileAPI proj = (DamagingProjectileAPI)entity;
                        if (isDown) {
                            proj.getDamage().getModifier().modifyMult(DOWN_STAGE_DAMAGE_KEY, DOWN_STAGE_DAMAGE_MULT);
                        }
                        engine.applyDamageModifiersToSpawnedProjectileWithNullWeapon(ship, WeaponAPI.WeaponType.ENERGY, false, proj.getDamage());
                    }
                }
                if (effectNum >= STAGE_2_NUM && ship.getSystem() != null) {
                    ship.getSystem().forceState(ShipSystemAPI.SystemState.COOLDOWN, 1f);
                } else {
                    effectTimer += engine.getElapsedInLastFrame();
                }
                break;
            case 3:
                // Step 3 fires through the system weapon itself. Its beams get the fall-phase
                // multiplier set or cleared each frame, it is loaded with one charge on the first
                // frame, and cooldown is forced once that charge is spent.
                for (BeamAPI beam : weapon.getBeams()) {
                    if (isDown) {
                        beam.getDamage().getModifier().modifyMult(DOWN_STAGE_DAMAGE_KEY, DOWN_STAGE_DAMAGE_MULT);
                    } else {
                        beam.getDamage().getModifier().unmodifyMult(DOWN_STAGE_DAMAGE_KEY);
                    }
                }
                if (effectNum == 0) {
                    weapon.setAmmo(1);
                    effectNum = 1;
                } else {
                    if (weapon.getAmmo() == 0) {
                        ship.getSystem().forceState(ShipSystemAPI.SystemState.COOLDOWN, 1f);
                    }
                }
                break;
        }
    }

    /**
     * Setting the ammo to zero on every reset leaves the system weapon unable to fire except
     * during a step-3 release.
     */
    private void resetEffect(ShipAPI ship) {
        effectTimer = 0f;
        effectNum = 0;

        WeaponAPI weapon = getSystemWeapon(ship);
        if (weapon != null) {
            if (weapon.isDisabled()) weapon.repair();
            weapon.setAmmo(0);
        }
    }

    /**
     * Presses the system key in the fall phase or at step 3, so the AI never lets the cycle run
     * out. Otherwise it presses at a step drawn once per activation: a draw under 0.2 gives step
     * 1, under 0.5 gives step 2, and anything else gives step 3.
     */
    private void aiScriptAdvance(ShipAPI ship, int step, boolean isDown) {
        if (isDown || step == 3) {
            ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
        } else {
            if (!aiInited) {
                aiInited = true;
                float rand = (float) Math.random();
                if (rand < STAGE_1_AI_CHANCE) {
                    aiTarget = BASE_TIME.length - 3;
                } else if (rand < STAGE_1_AI_CHANCE + STAGE_2_AI_CHANCE){
                    aiTarget = BASE_TIME.length - 2;
                }
            }
            if (step == aiTarget) {
                ship.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
            }
        }
    }

    private void resetAI(ShipAPI ship) {
        aiInited = false;
        aiTarget = BASE_TIME.length - 1;
    }


    /**
     * Returns the first mounted weapon whose spec id is STAGE_3_WEAPON, or null. It is the step-3
     * beam and also supplies the fire point and angle for steps 1 and 2.
     */
    public static WeaponAPI getSystemWeapon(ShipAPI ship) {
        for (WeaponAPI weapon : ship.getAllWeapons()) {
            if (weapon.getSpec().getWeaponId().equals(STAGE_3_WEAPON)) {
                return weapon;
            }
        }
        return null;
    }


}
