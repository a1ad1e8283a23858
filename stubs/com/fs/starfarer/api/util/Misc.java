// Stand-in for the game's API: assorted helpers (angle and distance maths in degrees, colours, formatting, lookups).
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.AICoreAdminPlugin;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.campaign.terrain.DebrisFieldTerrainPlugin;
import host.Stand;
import org.lwjgl.util.vector.Vector2f;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Misc {
    public static final float RAD_PER_DEG = (float) (Math.PI / 180.0);
    public static final float DEG_PER_RAD = (float) (180.0 / Math.PI);

    public static Random random = new Random();

    /** AI core admin plugins by core commodity id (filled by the host). */
    public static final Map<String, AICoreAdminPlugin> AI_CORE_ADMIN_PLUGINS = new HashMap<String, AICoreAdminPlugin>();
    /** Storage cargo by market id, made on first request. */
    public static final Map<String, CargoAPI> STORAGE = new HashMap<String, CargoAPI>();

    public interface FindShipFilter {
        boolean matches(ShipAPI ship);
    }

    /** A rule command parameter: a literal, or a "$key" / "$memory.key" read from the memory map. */
    public static class Token {
        public String string;

        public Token() {
        }

        public Token(String string) {
            this.string = string;
        }

        public boolean isVariable() {
            return string != null && string.startsWith("$");
        }

        public String getString(Map<String, MemoryAPI> memoryMap) {
            Object value = resolve(memoryMap);
            return value == null ? null : String.valueOf(value);
        }

        public int getInt(Map<String, MemoryAPI> memoryMap) {
            Object value = resolve(memoryMap);
            if (value instanceof Number) return ((Number) value).intValue();
            return (int) Float.parseFloat(String.valueOf(value).trim());
        }

        private Object resolve(Map<String, MemoryAPI> memoryMap) {
            if (!isVariable() || memoryMap == null) return string;
            String key = string;
            String memoryId = "local";
            int dot = string.indexOf('.');
            if (dot > 1 && memoryMap.containsKey(string.substring(1, dot))) {
                memoryId = string.substring(1, dot);
                key = "$" + string.substring(dot + 1);
            }
            MemoryAPI memory = memoryMap.get(memoryId);
            if (memory != null && memory.contains(key)) return memory.get(key);
            return null;
        }

        @Override
        public String toString() {
            return string;
        }
    }

    // ---- angles (degrees) and distances ----

    /** The angle in [0, 360). */
    public static float normalizeAngle(float angle) {
        angle = angle % 360f;
        if (angle < 0f) angle += 360f;
        if (angle >= 360f) angle -= 360f;
        return angle;
    }

    /** The unsigned difference between two angles, in [0, 180]. */
    public static float getAngleDiff(float a, float b) {
        float diff = Math.abs(normalizeAngle(a) - normalizeAngle(b));
        return diff > 180f ? 360f - diff : diff;
    }

    /** The direction from one point to another, in [0, 360); 0 when they coincide. */
    public static float getAngleInDegrees(Vector2f from, Vector2f to) {
        return getAngleInDegreesStrict(from, to);
    }

    public static float getAngleInDegreesStrict(Vector2f from, Vector2f to) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        if (dx == 0f && dy == 0f) return 0f;
        return normalizeAngle((float) Math.toDegrees(Math.atan2(dy, dx)));
    }

    public static float getDistance(Vector2f a, Vector2f b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
        double rad = Math.toRadians(degrees);
        return new Vector2f((float) Math.cos(rad), (float) Math.sin(rad));
    }

    /** True if the angle lies within the arc (total width, in degrees) centred on direction. */
    public static boolean isInArc(float direction, float arc, float angle) {
        return getAngleDiff(direction, angle) <= arc / 2f;
    }

    /** True if the direction from one point to the other lies within the arc centred on direction. */
    public static boolean isInArc(float direction, float arc, Vector2f from, Vector2f to) {
        return isInArc(direction, arc, getAngleInDegrees(from, to));
    }

    /** 1 to turn counter-clockwise (increasing angle), -1 clockwise, 0 when already facing it. */
    public static float getClosestTurnDirection(float facing, float desired) {
        float diff = normalizeAngle(desired - facing);
        if (diff == 0f) return 0f;
        return diff <= 180f ? 1f : -1f;
    }

    public static float getClosestTurnDirection(float facing, Vector2f from, Vector2f to) {
        return getClosestTurnDirection(facing, getAngleInDegrees(from, to));
    }

    /** Even-odd test of a point against a polygon given by its corner points in order. */
    public static boolean isPointInBounds(Vector2f point, List<Vector2f> bounds) {
        if (bounds == null || bounds.size() < 3) return false;
        boolean inside = false;
        int n = bounds.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Vector2f a = bounds.get(i);
            Vector2f b = bounds.get(j);
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    // ---- combat lookups ----

    public static ShipAPI findClosestShipEnemyOf(ShipAPI ship, Vector2f loc, ShipAPI.HullSize smallestToNote,
            float maxRange, boolean considerShipRadius) {
        return findClosestShipEnemyOf(ship, loc, smallestToNote, maxRange, considerShipRadius, null);
    }

    /** The nearest live, non-hulk ship of another side, at least the given size, within range of loc. */
    public static ShipAPI findClosestShipEnemyOf(ShipAPI ship, Vector2f loc, ShipAPI.HullSize smallestToNote,
            float maxRange, boolean considerShipRadius, FindShipFilter filter) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null || ship == null || loc == null) return null;
        ShipAPI best = null;
        float bestDist = Float.MAX_VALUE;
        for (ShipAPI other : engine.getShips()) {
            if (other == null || other == ship || other.isHulk() || !other.isAlive()) continue;
            if (other.getOwner() == ship.getOwner()) continue;
            if (smallestToNote != null && other.getHullSize() != null
                    && other.getHullSize().ordinal() < smallestToNote.ordinal()) continue;
            float dist = getDistance(loc, other.getLocation());
            if (considerShipRadius) dist -= other.getCollisionRadius();
            if (dist > maxRange) continue;
            if (filter != null && !filter.matches(other)) continue;
            if (dist < bestDist) {
                bestDist = dist;
                best = other;
            }
        }
        return best;
    }

    // ---- campaign lookups ----

    public static String genUID() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    /** Markets (not condition-only) of the planets and custom entities in the location. */
    public static List<MarketAPI> getMarketsInLocation(LocationAPI location) {
        Set<MarketAPI> result = new LinkedHashSet<MarketAPI>();
        if (location == null) return new ArrayList<MarketAPI>();
        List<SectorEntityToken> entities = new ArrayList<SectorEntityToken>();
        entities.addAll(location.getPlanets());
        entities.addAll(location.getCustomEntities());
        for (SectorEntityToken e : entities) {
            MarketAPI m = e == null ? null : e.getMarket();
            if (m == null || m.getId() == null || m.getId().isEmpty() || m.isPlanetConditionMarketOnly()) continue;
            result.add(m);
        }
        return new ArrayList<MarketAPI>(result);
    }

    /** The market's storage cargo, made once per market id. */
    public static CargoAPI getStorageCargo(MarketAPI market) {
        if (market == null) return null;
        String id = market.getId();
        CargoAPI cargo = STORAGE.get(id);
        if (cargo == null) {
            cargo = Global.getFactory() != null ? Global.getFactory().createCargo(true) : null;
            if (cargo == null) cargo = Stand.in(CargoAPI.class);
            STORAGE.put(id, cargo);
        }
        return cargo;
    }

    public static AICoreAdminPlugin getAICoreAdminPlugin(String commodityId) {
        return AI_CORE_ADMIN_PLUGINS.get(commodityId);
    }

    /** The hyperspace terrain entity (the first terrain tagged "terrain" in hyperspace), or null. */
    public static CampaignTerrainAPI getHyperspaceTerrain() {
        SectorAPI sector = Global.getSector();
        if (sector == null || sector.getHyperspace() == null) return null;
        for (SectorEntityToken e : sector.getHyperspace().getEntitiesWithTag("terrain")) {
            if (e instanceof CampaignTerrainAPI) return (CampaignTerrainAPI) e;
        }
        return null;
    }

    /** Adds a debris field terrain with the given parameters to the location. */
    public static SectorEntityToken addDebrisField(LocationAPI location, DebrisFieldTerrainPlugin.DebrisFieldParams params,
            Random random) {
        return location.addTerrain("debris_field", params);
    }

    // ---- colours ----

    public static Color setAlpha(Color color, int alpha) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
    }

    public static Color getGrayColor() {
        return new Color(140, 140, 140, 255);
    }

    public static Color getHighlightColor() {
        return new Color(255, 200, 0, 255);
    }

    public static Color getNegativeHighlightColor() {
        return new Color(255, 60, 60, 255);
    }

    public static Color getPositiveHighlightColor() {
        return new Color(90, 220, 90, 255);
    }

    public static Color getBasePlayerColor() {
        return new Color(70, 200, 255, 255);
    }

    public static Color getStoryOptionColor() {
        return new Color(220, 190, 90, 255);
    }

    // ---- number formatting ----

    /** The number rounded to a whole number with digit group separators, e.g. 1234567 -> "1,234,567". */
    public static String getWithDGS(float num) {
        return new DecimalFormat("#,##0").format(Math.round((double) num));
    }

    /** A credit amount with digit group separators and the credit sign, e.g. 200000 -> "200,000¢". */
    public static String getDGSCredits(float num) {
        return getWithDGS(num) + "\u00a2";
    }
}
