package data.scripts.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// a combat plugin that replaces the inner and ring sprites of shields, chosen by hull style
public class JKF_ShieldInnerPlugin extends BaseEveryFrameCombatPlugin
{
  /**
   * Sprite settings for one hull style; a null sprite path is passed straight to setRadius as
   * given.
   */
  public static class ShieldData
  {
    // where to load the sprite from
    public String inner;
    // by default, rotation rates are set to 0.
    // to allow normal rotation, set noRotXxx value to false
    public boolean noRotInner = true;
    public String ring;
    public boolean noRotRing = true;
    // set to false to skip fighters
    public boolean allowFighter = true;
    
    public ShieldData(String inner, String ring)
    {
      this.inner = inner;
      this.ring = ring;
    }
  }

  /**
   * Keyed by hull style id, the value compared against ShipAPI.getHullStyleId().
   */
  protected static Map<String, ShieldData> DataMap = new HashMap<String, ShieldData>();
  static
  {
    // load all the sprites for the inner and ring parts of the shield
    ShieldData data = new ShieldData(
        "graphics/fx/JKF_shields256_W.png", // inner
        null              // ring
    );
    DataMap.put("jksuit", data);
  }

  /**
   * Runs every frame, so sprites and zero rotation rates are applied again each frame to every
   * live ship.
   */
  public void advance(float amount, List<InputEventAPI> events)
  {
    for(ShipAPI ship : Global.getCombatEngine().getShips())
    {
      if(ship.isHulk()) continue;

      ShieldData data = DataMap.get(ship.getHullStyleId());
      // Ships whose hull style has no entry are left untouched.
      if(data == null || (!data.allowFighter && ship.isFighter())) continue;
          
      ShieldAPI shield = ship.getShield();
      if(shield == null) continue;

      // The radius is kept as is; only the sprite paths change.
      shield.setRadius(shield.getRadius(), data.inner, data.ring);
      if(data.noRotInner) shield.setInnerRotationRate(0);
      if(data.noRotRing) shield.setRingRotationRate(0);
    }
  }
}
