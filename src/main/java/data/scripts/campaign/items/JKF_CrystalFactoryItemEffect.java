/*
 * Installs an item effect that trades a fixed amount of an industry's crystal artifact output for
 * a monthly ship-production allowance. apply and unapply adjust the industry's supply and add or
 * remove the market in one shared CrystalFactoryItemProduction economy listener. At each month end
 * that listener recounts the points its markets earn and adds them to a pool in sector memory.
 * When a target hull size is stored in sector memory, it spends whole multiples of that size's
 * point cost on random tagged hulls. Those hulls are paid for with player credits and delivered to
 * the production gathering point's storage. Leftover points are capped at the capital-ship cost.
 */
package data.scripts.campaign.items;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.InstallableIndustryItemPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.EconomyTickListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseInstallableItemEffect;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.MutableValue;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class JKF_CrystalFactoryItemEffect extends BaseInstallableItemEffect {

    public static final String MEM_KEY_OPTION = "$jkf_cfie_option";
    public static final String MEM_KEY_POINT = "$jkf_cfie_point";
    public static final String MEM_KEY_LEVEL = "$jkf_cfie_level";

    /**
     * Units removed from the industry's artifact supply while the item is installed; the same
     * value is printed in the description.
     */
    public static final float ITEM_COST = 3;
    /**
     * Fraction of a hull's base value charged in credits for each ship produced.
     */
    public static final float CREDITS_COST_MULT = 0.30f;
    /**
     * Monthly points from a market holding the item in JKF_CrystalHeavyIndustry; POINT_V2 is
     * earned instead when the market has jkf_orbitalworks holding it.
     */
    public static final int POINT_V1 = 1;
    public static final int POINT_V2 = 2;
    /**
     * Point cost per hull size; the capital value also caps the stored pool.
     */
    public static Map<HullSize, Integer> SHIP_POINT = new HashMap();
    /**
     * Per-size pickers of hull ids, filled once when the class loads.
     */
    public static Map<HullSize, WeightedRandomPicker<String>> SHIP_PICKER = new HashMap();

    static {
        SHIP_POINT.put(HullSize.FRIGATE, 20);
        SHIP_POINT.put(HullSize.DESTROYER, 30);
        SHIP_POINT.put(HullSize.CRUISER, 50);
        SHIP_POINT.put(HullSize.CAPITAL_SHIP, 80);

        SHIP_PICKER.put(HullSize.FRIGATE, new WeightedRandomPicker());
        SHIP_PICKER.put(HullSize.DESTROYER, new WeightedRandomPicker());
        SHIP_PICKER.put(HullSize.CRUISER, new WeightedRandomPicker());
        SHIP_PICKER.put(HullSize.CAPITAL_SHIP, new WeightedRandomPicker());
        // Only hulls tagged jkf of frigate size or larger are added, so fighters never enter a
        // picker; each hull goes into the picker for its own size.
        for (ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs()) {
            if (spec.hasTag("jkf") && spec.getHullSize().ordinal() >= HullSize.FRIGATE.ordinal()) {
                SHIP_PICKER.get(spec.getHullSize()).add(spec.getHullId());
            }
        }
    }

    public JKF_CrystalFactoryItemEffect(String id) {
        super(id);
    }

    @Override
    public void apply(Industry industry) {
        if (industry == null) {
            return;
        }

        // Flat negative modifier keyed by this effect's id, so unapply can remove exactly this
        // change.
        industry.getSupply("JKF_crystal_artifact").getQuantity().modifyFlat(id, -ITEM_COST);

        if (industry.getMarket() != null && Global.getSector() != null && Global.getSector().getListenerManager() != null) {
            CrystalFactoryItemProduction cfip = null;
            // Only the first registered listener is used, so all markets share one tracker; a new
            // one is created only when none exists yet.
            for (CrystalFactoryItemProduction listener : Global.getSector().getListenerManager().getListeners(CrystalFactoryItemProduction.class)) {
                cfip = listener;
                break;
            }
            if (cfip != null) {
                cfip.addMarket(industry.getMarket());
            } else {
                // The false argument registers the listener as non-transient, and its constructor
                // records this market right away.
                Global.getSector().getListenerManager().addListener(new CrystalFactoryItemProduction(industry.getMarket()), false);
            }
        }
    }

    public void unapply(Industry industry) {
        if (industry == null) {
            return;
        }

        // Removes only the modifier added under this id, restoring the supply.
        industry.getSupply("JKF_crystal_artifact").getQuantity().unmodify(id);

        if (industry.getMarket() != null && Global.getSector() != null && Global.getSector().getListenerManager() != null) {
            CrystalFactoryItemProduction cfip = null;
            for (CrystalFactoryItemProduction listener : Global.getSector().getListenerManager().getListeners(CrystalFactoryItemProduction.class)) {
                cfip = listener;
                break;
            }
            // The listener stays registered even when its market set becomes empty; its month-end
            // handler then returns early.
            if (cfip != null) {
                cfip.removeMarket(industry.getMarket());
            }
        }
    }

    public void addItemDescriptionImpl(Industry industry, TooltipMakerAPI text, SpecialItemData data,
            InstallableIndustryItemPlugin.InstallableItemDescriptionMode mode, String pre, float pad) {

        // Placeholders fill in order: item cost, the two monthly point rates, the four hull-size
        // costs, then the credit share, which prints as 30%.
        text.addPara(
                pre + "减少{%s}单位能晶制品产出，每月累积{%s}/{%s}点生产进度，当达到{%s}/{%s}/{%s}/{%s}点时可以花费等同于基础价格{%s}的星币随机生产一艘极客联盟舰船。",
                pad, Misc.getHighlightColor(),
                "" + (int) ITEM_COST,
                "" + POINT_V1,
                "" + POINT_V2,
                "" + SHIP_POINT.get(HullSize.FRIGATE),
                "" + SHIP_POINT.get(HullSize.DESTROYER),
                "" + SHIP_POINT.get(HullSize.CRUISER),
                "" + SHIP_POINT.get(HullSize.CAPITAL_SHIP),
                "" + (int) (CREDITS_COST_MULT * 100) + "%"
        );
    }

    /**
     * Economy listener that keeps the ids of markets carrying the item and turns their monthly
     * points into ships.
     */
    public class CrystalFactoryItemProduction implements EconomyTickListener {

        /**
         * Its own generator, seeded from the shared game random, drives hull and variant picks.
         */
        protected Random random = new Random(Misc.random.nextLong());
        protected Set<String> MarketIds = new HashSet();
        /**
         * Transient because update recomputes it before every month-end use.
         */
        protected transient int PointsPerMonth = 0;

        public CrystalFactoryItemProduction(MarketAPI market) {
            addMarket(market);
        }

        @Override
        public void reportEconomyMonthEnd() {
            if (MarketIds.isEmpty()) {
                return;
            }
            // Recount first, so markets that lost the item or changed owner are reflected before
            // points accrue.
            update();
            if (PointsPerMonth <= 0) {
                return;
            }

            MemoryAPI memory = Global.getSector().getMemoryWithoutUpdate();

            // The pool persists in sector memory across months; a missing key means zero.
            int points = 0;
            if (memory.contains(MEM_KEY_POINT)) {
                points = memory.getInt(MEM_KEY_POINT);
            }
            points += PointsPerMonth;

            HullSize targetSize = null;
            // The level is a HullSize ordinal; values outside frigate through capital leave
            // targetSize null, so points only accumulate.
            if (memory.contains(MEM_KEY_LEVEL)) {
                int level = memory.getInt(MEM_KEY_LEVEL);
                if (level >= HullSize.FRIGATE.ordinal() && level <= HullSize.CAPITAL_SHIP.ordinal()) {
                    targetSize = HullSize.values()[level];
                }
            }

            if (targetSize != null) {
                int cost = SHIP_POINT.get(targetSize);
                // Number of whole ships the pool covers: for example, 48 stored plus 3 earned
                // gives 51, and at the cruiser cost of 50 that is 1 ship.
                int num = (int) Math.round(Math.floor((double) points / (double) cost));
                num = product(targetSize, num);
                // Only ships actually built are charged, so the example above leaves 1 point;
                // ships skipped for lack of credits keep their points.
                points -= (num * cost);
            }

            // Cap at the capital-ship cost of 80, so a pool of 95 with no target drops to 80.
            int maxStore = SHIP_POINT.get(HullSize.CAPITAL_SHIP);
            if (points > maxStore) {
                points = maxStore;
            }

            memory.set(MEM_KEY_POINT, points);
        }

        /**
         * Tries to build num ships of the given size and returns how many were built; returns zero
         * when there is no gathering point or it has no storage cargo.
         */
        protected int product(HullSize size, int num) {
            int product = 0;
            MarketAPI gatheringPoint = Global.getSector().getPlayerFaction().getProduction().getGatheringPoint();
            if (gatheringPoint == null) {
                return product;
            }
            CargoAPI local = Misc.getStorageCargo(gatheringPoint);
            if (local == null) {
                return product;
            }

            // Credits are read from the player fleet's cargo, and the running total is charged
            // once after the loop.
            MutableValue credits = Global.getSector().getPlayerFleet().getCargo().getCredits();
            int creditCost = 0;
            Map<String, Integer> record = new HashMap();
            while (num > 0) {
                num--;
                String hullId = SHIP_PICKER.get(size).pick(random);
                ShipHullSpecAPI spec = Global.getSettings().getHullSpec(hullId);
                int cost = Math.round(spec.getBaseValue() * CREDITS_COST_MULT);
                // Skips a pick that would take the player's credits to zero or below; cheaper
                // picks later in the same run can still succeed.
                if (creditCost + cost >= Math.round(credits.get())) {
                    continue;
                }
                // Hulls without variants are skipped at no cost.
                List<String> variants = Global.getSettings().getHullIdToVariantListMap().get(hullId);
                if (variants.isEmpty()) {
                    continue;
                }
                creditCost += cost;
                // A random variant of the hull is added to storage as a mothballed ship.
                int index = random.nextInt(variants.size());
                local.getMothballedShips().addFleetMember(variants.get(index));
                String name = spec.getNameWithDesignationWithDashClass();
                // record counts builds per display name for the report; for example, two of one
                // hull print as 2× followed by the name.
                int pn = 1;
                if (record.containsKey(name)) {
                    pn += record.get(name);
                }
                record.put(name, pn);
                product++;
            }
            local.sort();
            credits.subtract(creditCost);
            // A report is sent only when at least one ship was built; clicking it opens colony
            // info for the gathering point.
            if (product >= 1) {
                MessageIntel message = new MessageIntel("[智能AI中控]生产报告", Global.getSector().getPlayerFaction().getBaseUIColor());
                message.setIcon(Global.getSettings().getSpriteName("intel", "production_report"));
                message.addLine("花费 " + Misc.getDGSCredits(creditCost) + " 星币生产了以下舰船：");
                for (Map.Entry<String, Integer> e : record.entrySet()) {
                    message.addLine(e.getValue() + "×" + " " + e.getKey());
                }
                Global.getSector().getCampaignUI().addMessage(message, CommMessageAPI.MessageClickAction.COLONY_INFO, gatheringPoint);
            }
            return product;
        }

        // Recounts the monthly points from the tracked markets and drops markets that no longer hold the item
        protected void update() {
            // Reset first, so every early return leaves zero points.
            PointsPerMonth = 0;
            if (Global.getSector() == null || Global.getSector().getEconomy() == null) {
                return;
            }
            boolean hasV, isV2;

            Iterator<String> iter = MarketIds.iterator();
            while (iter.hasNext()) {
                String id = iter.next();
                MarketAPI market = Global.getSector().getEconomy().getMarket(id);
                // Unknown markets and condition-only markets are dropped through the iterator,
                // which keeps removal legal during the loop.
                if (market == null || market.isPlanetConditionMarketOnly()) {
                    iter.remove();
                    continue;
                }
                hasV = false;
                isV2 = false;
                // When jkf_orbitalworks is present, only its item is checked and the market earns
                // the higher rate; otherwise JKF_CrystalHeavyIndustry is checked.
                if (market.hasIndustry("jkf_orbitalworks")) {
                    if (market.getIndustry("jkf_orbitalworks").getSpecialItem() != null && market.getIndustry("jkf_orbitalworks").getSpecialItem().getId().equals("JKF_CrystalFactoryItem")) {
                        hasV = true;
                    }
                    isV2 = true;
                } else if (market.hasIndustry("JKF_CrystalHeavyIndustry") && market.getIndustry("JKF_CrystalHeavyIndustry").getSpecialItem() != null && market.getIndustry("JKF_CrystalHeavyIndustry").getSpecialItem().getId().equals("JKF_CrystalFactoryItem")) {
                    hasV = true;
                }
                if (!hasV) {
                    iter.remove();
                    continue;
                }
                // Markets the player doesn't own stay tracked but earn nothing, so they count
                // again if ownership returns.
                if (!market.isPlayerOwned()) {
                    continue;
                }
                if (isV2) {
                    PointsPerMonth += POINT_V2;
                } else {
                    PointsPerMonth += POINT_V1;
                }
            }
            // Sector-memory flag that is true once at least one point per month is earned.
            Global.getSector().getMemoryWithoutUpdate().set(MEM_KEY_OPTION, PointsPerMonth >= POINT_V1);
        }

        public void addMarket(MarketAPI market) {
            // Set semantics make repeated adds no-ops; update runs only when membership changes.
            boolean result = MarketIds.add(market.getId());
            if (result) {
                update();
            }
        }

        public void removeMarket(MarketAPI market) {
            boolean result = MarketIds.remove(market.getId());
            if (result) {
                update();
            }
        }

        /**
         * Only month-end processing is used.
         */
        @Override
        public void reportEconomyTick(int iterIndex) {
        }
    }
}
