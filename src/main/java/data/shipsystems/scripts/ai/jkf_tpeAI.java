/*
 * Every 0.2 to 0.3 seconds, unless cooling down or out of ammo, decides whether to call useSystem
 * from flux level and a stored value, reusing the targeting and ally checks of jkf_tpe.
 */
package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.IntervalUtil;
import com.fs.starfarer.api.util.Misc;

import data.shipsystems.scripts.jkf_tpe;

import org.lwjgl.util.vector.Vector2f;

public class jkf_tpeAI implements ShipSystemAIScript {

    protected IntervalUtil timer = new IntervalUtil(0.2f, 0.3f);
    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;

    @Override
    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

    @Override
    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        timer.advance(amount);
        if (!(timer.intervalElapsed())) return;
	if ((system.isCoolingDown()) || (system.isOutOfAmmo())) return;

	boolean should_use = false, safe = true;
	float paald = 1f;
	// paald is 1 minus the Float stored under jkf_paal, or 1 when absent. Unsafe needs both values
	// above 0.6 and a sum above 1.6: jkf_paal 0.2 with flux 0.85 gives 0.8 + 0.85 = 1.65, unsafe.
	if (ship.getCustomData().containsKey("jkf_paal")) paald = 1f - (Float) ship.getCustomData().get("jkf_paal");
	float fl = ship.getFluxLevel();
	if ((paald > 0.6f) && (fl > 0.6f) && (paald + fl > 1.6f)) safe = false;
	// While active it calls useSystem only when unsafe; while inactive only when safe, a target
	// exists and no ally sits in an arc of 2.2 times jkf_tpe's half-arc out to that target.
	if (system.isActive()) {
	    if (!(safe)) should_use = true;
	} else {
	    if ((safe) && (jkf_tpe.findtarget(ship) != null) && (!jkf_tpe.areAnyAlliesInWay(ship.getLocation(), ship.getFacing(), ship.getOwner(), jkf_tpe.gethalfarc() * 2.2f, Misc.getDistance(ship.getLocation(), jkf_tpe.findtarget(ship).getLocation()), ship.getCollisionRadius()))) should_use = true;
	}

	if (should_use) ship.useSystem();
    }
}
