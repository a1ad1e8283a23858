package data.scripts.world;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import data.scripts.world.systems.jkfsystems;

import java.util.ArrayList;

public class jkfworldgen {
    /**
     * Builds the mod's four systems; runs on a new game and, through force spawn, on a loaded save.
     */
    public void generate(SectorAPI sector) {
        jkfsystems systems = new jkfsystems();
        systems.generate(sector);
        systems.generate2(sector);
        systems.jkf_generate3(sector);
        systems.JKF_PJ_generate1(sector);
    }

    /**
     * Creates a market on the entity with its faction, conditions, submarkets and industries (in
     * list order), links it to the entity and its connected entities and adds it to the economy.
     */
    public static MarketAPI addMarketplace(String factionId, SectorEntityToken primaryEntity, ArrayList<SectorEntityToken> connectedEntities, String name, int size,
                                           ArrayList<String> conditions, ArrayList<String> submarkets, ArrayList<String> industries, float tariff, boolean freePort, boolean withJunkAndChatter) {
        // The market id is the entity id plus "_market", so two markets made on one entity would
        // share an id.
        MarketAPI market = Global.getFactory().createMarket(primaryEntity.getId() + "_market", name, size);
        market.setFactionId(factionId);
        market.setPrimaryEntity(primaryEntity);
        // The tariff is a flat modifier under the source "generator". Calling modifyFlat again
        // with that source replaces the value; it does not stack.
        market.getTariff().modifyFlat("generator", tariff);
        // conditions must not be null, but submarkets, industries and connected entities may be.
        for (String condition : conditions)
            market.addCondition(condition);
        if (submarkets != null)
            for (String submarket : submarkets)
                market.addSubmarket(submarket);
        // Industries are added in list order.
        if (industries != null)
            for (String industry : industries)
                market.addIndustry(industry);
        market.setFreePort(freePort);
        // The primary entity takes the market and faction before any connected entity does.
        primaryEntity.setMarket(market);
        primaryEntity.setFaction(factionId);
        // Each connected entity is linked both ways: the market lists it, and it points back to
        // the market and faction.
        if (connectedEntities != null)
            for (SectorEntityToken entity : connectedEntities) {
                market.getConnectedEntities().add(entity);
                entity.setMarket(market);
                entity.setFaction(factionId);
            }
        // The market joins the economy only after every field and link is set; the flag decides
        // junk and chatter.
        Global.getSector().getEconomy().addMarket(market, withJunkAndChatter);
        return market;
    }
}
