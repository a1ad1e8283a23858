// Stand-in for the game's API: base of an industry, with its supply and demand bookkeeping.
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Pair;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Supply and demand are flat modifiers on one quantity stat per commodity, set again on each
 * apply(); they belong to the industry and go with it. A commodity's availability on the market
 * defaults to "fully available" (no deficit) unless set.
 */
public class BaseIndustry implements Industry {
    public enum IndustryTooltipMode {
        NORMAL
    }

    public static final String BASE_VALUE_TEXT = "Base value";

    /** One commodity's quantity, a stat of flat modifiers by source id. */
    public static class Quantity implements MutableCommodityQuantity {
        public final String commodityId;
        public final MutableStat quantity = new MutableStat(0f);

        public Quantity(String commodityId) {
            this.commodityId = commodityId;
        }

        public MutableStat getQuantity() {
            return quantity;
        }

        public String toString() {
            return commodityId + " " + quantity.getModifiedValue();
        }
    }

    protected String id;
    protected MarketAPI market;
    protected Map<String, MutableCommodityQuantity> supply = new LinkedHashMap<String, MutableCommodityQuantity>();
    protected Map<String, MutableCommodityQuantity> demand = new LinkedHashMap<String, MutableCommodityQuantity>();
    protected MutableStat income = new MutableStat(0f);
    protected SpecialItemData special;
    protected String aiCoreId;
    protected boolean functional = true;
    /** What the market can provide of each commodity; absent means enough for any demand. */
    protected final Map<String, Integer> available = new HashMap<String, Integer>();

    public BaseIndustry() {
    }

    /** Sets what the industry is and where it stands. */
    public void init(String id, MarketAPI market) {
        this.id = id;
        this.market = market;
    }

    public String getId() {
        return id;
    }

    public MarketAPI getMarket() {
        return market;
    }

    public String getModId() {
        return "ind_" + id;
    }

    public String getModId(int index) {
        return "ind_" + id + "_" + index;
    }

    /** Applies the industry; the installed item's effect too. */
    public void apply() {
        apply(true);
    }

    public void apply(boolean withIncomeUpdate) {
        // The game's apply also applies the AI core's modifiers and, when withIncomeUpdate is set,
        // updates income. This stub applies only the item's effect and ignores the flag.
        InstallableItemEffect effect = effectOf(special);
        if (effect != null) effect.apply(this);
    }

    /** Removes the item's effect; supply and demand stay until the next apply sets them. */
    public void unapply() {
        InstallableItemEffect effect = effectOf(special);
        if (effect != null) effect.unapply(this);
    }

    public MutableCommodityQuantity getSupply(String commodityId) {
        MutableCommodityQuantity q = supply.get(commodityId);
        if (q == null) {
            q = new Quantity(commodityId);
            supply.put(commodityId, q);
        }
        return q;
    }

    public MutableCommodityQuantity getDemand(String commodityId) {
        MutableCommodityQuantity q = demand.get(commodityId);
        if (q == null) {
            q = new Quantity(commodityId);
            demand.put(commodityId, q);
        }
        return q;
    }

    public Map<String, MutableCommodityQuantity> getAllSupply() {
        return supply;
    }

    public Map<String, MutableCommodityQuantity> getAllDemand() {
        return demand;
    }

    public void supply(String commodityId, int quantity) {
        supply(getModId(0), commodityId, quantity, BASE_VALUE_TEXT);
    }

    /** A quantity of 0 or less removes the modifier. */
    public void supply(String modId, String commodityId, int quantity, String desc) {
        MutableStat stat = getSupply(commodityId).getQuantity();
        if (quantity <= 0) {
            stat.unmodifyFlat(modId);
        } else {
            stat.modifyFlat(modId, quantity, desc);
        }
    }

    public void demand(String commodityId, int quantity) {
        demand(getModId(0), commodityId, quantity, BASE_VALUE_TEXT);
    }

    public void demand(String modId, String commodityId, int quantity, String desc) {
        MutableStat stat = getDemand(commodityId).getQuantity();
        if (quantity <= 0) {
            stat.unmodifyFlat(modId);
        } else {
            stat.modifyFlat(modId, quantity, desc);
        }
    }

    /** Sets what the market can provide of a commodity (the host's economy). */
    public void setAvailable(String commodityId, int quantity) {
        available.put(commodityId, quantity);
    }

    /** Demanded minus available, never below 0. */
    public int getDeficit(String commodityId) {
        MutableCommodityQuantity q = demand.get(commodityId);
        int demanded = q == null ? 0 : Math.round(q.getQuantity().getModifiedValue());
        // An unset commodity counts as no shortage in this stub. The game reads the commodity's
        // availability from the market instead.
        Integer have = available.get(commodityId);
        if (have == null) return 0;
        return Math.max(0, demanded - have);
    }

    /** The commodity with the largest deficit and that deficit; (null, 0) when none is short. */
    public Pair<String, Integer> getMaxDeficit(String... commodityIds) {
        Pair<String, Integer> result = new Pair<String, Integer>(null, 0);
        for (String c : commodityIds) {
            int d = getDeficit(c);
            if (d > result.two) {
                result.one = c;
                result.two = d;
            }
        }
        return result;
    }

    /** Lowers each commodity's supply by the deficit, under the mod id of the index. */
    public void applyDeficitToProduction(int index, Pair<String, Integer> deficit, String... commodityIds) {
        String modId = getModId(index);
        for (String c : commodityIds) {
            MutableStat stat = getSupply(c).getQuantity();
            if (deficit == null || deficit.two == null || deficit.two <= 0) {
                stat.unmodifyFlat(modId);
            } else {
                stat.modifyFlat(modId, -deficit.two, "Shortage of " + deficit.one);
            }
        }
    }

    public boolean isFunctional() {
        return functional;
    }

    public void setFunctional(boolean functional) {
        this.functional = functional;
    }

    public boolean isAvailableToBuild() {
        return true;
    }

    public String getUnavailableReason() {
        return "Can not be built";
    }

    public boolean showWhenUnavailable() {
        return true;
    }

    protected void addPostDemandSection(TooltipMakerAPI tooltip, boolean hasDemand, IndustryTooltipMode mode) {
    }

    public SpecialItemData getSpecialItem() {
        return special;
    }

    /** Installs an item: the old item's effect is removed and the new one's applied. */
    public void setSpecialItem(SpecialItemData data) {
        InstallableItemEffect old = effectOf(special);
        if (old != null) old.unapply(this);
        special = data;
        InstallableItemEffect effect = effectOf(special);
        if (effect != null) effect.apply(this);
    }

    public String getAICoreId() {
        return aiCoreId;
    }

    public void setAICoreId(String aiCoreId) {
        this.aiCoreId = aiCoreId;
    }

    private static InstallableItemEffect effectOf(SpecialItemData data) {
        return data == null ? null : ItemEffectsRepo.ITEM_EFFECTS.get(data.getId());
    }
}
