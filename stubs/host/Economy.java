// Stand-in for the game host's economy screens: markets, industries, items, month ends, hulls, battles and loot.
package host;

import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.RepLevelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity;
import com.fs.starfarer.api.campaign.impl.items.GenericSpecialItemPlugin;
import com.fs.starfarer.api.campaign.listeners.EconomyTickListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.FleetEncounterContext;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseInstallableItemEffect;
import com.fs.starfarer.api.impl.campaign.econ.impl.InstallableItemEffect;
import com.fs.starfarer.api.impl.campaign.econ.impl.ItemEffectsRepo;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTiledTerrain;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands: market M, avail M COMMODITY N, condition M ID, rel FACTION LEVEL, build M INDUSTRY,
 * install M INDUSTRY ITEM, uninstall M INDUSTRY, tooltip ITEM, credits N, own M, gather M,
 * memory KEY VALUE, monthend, production, battle FACTION HULL... (M = market or entity id).
 */
public class Economy implements Launcher.Area {
    /** Hull specs by hull id and their variant ids, from data/hulls/ship_data.csv. */
    static Map<String, ShipHullSpecAPI> hulls;
    public static final Map<String, List<String>> VARIANTS = new LinkedHashMap<String, List<String>>();

    static {
        Stand.BACKINGS.put(CampaignUIAPI.class, UI::new);
        Stand.BACKINGS.put(RepLevelAPI.class, () -> new Rel(RepLevel.NEUTRAL));
    }

    /** The campaign UI: keeps the messages the mod posts. */
    public static class UI {
        public final List<Object> messages = new ArrayList<Object>();

        /**
         * The click action and the custom data are ignored; the message is only stored, not shown.
         */
        public void addMessage(Object message, CommMessageAPI.MessageClickAction action, Object custom) {
            messages.add(message);
        }
    }

    /** A faction's standing with the player. */
    public static class Rel {
        public final RepLevel level;

        public Rel(RepLevel level) {
            this.level = level;
        }

        public boolean isAtBest(RepLevel l) {
            return level.ordinal() <= l.ordinal();
        }
    }

    /** A tooltip: its paragraphs with each %s replaced by its highlight. */
    public static class Tooltip {
        public final List<String> paras = new ArrayList<String>();

        /**
         * The padding is ignored here, and so is the color in the overload below; only the text is
         * kept.
         */
        public void addPara(String text, float pad) {
            paras.add(text);
        }

        public void addPara(String text, Color color, float pad) {
            paras.add(text);
        }

        /**
         * The game's tooltip colors each %s mark with its highlight, but this stub writes the
         * highlight text into the string in its place. Marks beyond the last highlight stay as
         * "%s", and each %% becomes %. For example, "+%s%% output" with highlight "20" gives "+20%
         * output".
         */
        public void addPara(String format, float pad, Color highlight, String... highlights) {
            StringBuilder b = new StringBuilder();
            int from = 0, n = 0;
            for (int at; (at = format.indexOf("%s", from)) >= 0; from = at + 2)
                b.append(format, from, at).append(n < highlights.length ? highlights[n++] : "%s");
            paras.add(b.append(format.substring(from)).toString().replace("%%", "%"));
        }

        /**
         * The text color is dropped, and the highlight color is passed on but not used.
         */
        public void addPara(String format, float pad, Color color, Color highlight, String... highlights) {
            addPara(format, pad, highlight, highlights);
        }
    }

    /** A ship lost in a battle, and how. */
    public static class Casualty implements FleetEncounterContextPlugin.FleetMemberData {
        final FleetMemberAPI member;
        final FleetEncounterContextPlugin.Status status;

        public Casualty(FleetMemberAPI member, FleetEncounterContextPlugin.Status status) {
            this.member = member;
            this.status = status;
        }

        public FleetMemberAPI getMember() {
            return member;
        }

        public FleetEncounterContextPlugin.Status getStatus() {
            return status;
        }
    }

    /** The hull specs, read once; columns id, name, designation, hull size, base value, tags, built in mods, variants. */
    public static Map<String, ShipHullSpecAPI> hulls() {
        if (hulls != null) return hulls;
        hulls = new LinkedHashMap<String, ShipHullSpecAPI>();
        try {
            List<String> lines = Files.readAllLines(Paths.get("data/hulls/ship_data.csv"), StandardCharsets.UTF_8);
            for (String line : lines.subList(1, lines.size())) {
                String[] c = line.split(",", -1);
                ShipHullSpecAPI s = Stand.in(ShipHullSpecAPI.class);
                Stand.set(s, "hullId", c[0]);
                Stand.set(s, "baseHullId", c[0]);
                Stand.set(s, "nameWithDesignationWithDashClass", c[1] + "-class " + c[2]);
                Stand.set(s, "hullSize", ShipAPI.HullSize.valueOf(c[3]));
                Stand.set(s, "baseValue", Float.parseFloat(c[4]));
                Stand.of(s).tags.addAll(words(c[5]));
                Stand.set(s, "builtInMods", words(c[6]));
                hulls.put(c[0], s);
                VARIANTS.put(c[0], words(c[7]));
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException("cannot read hulls: " + e);
        }
        return hulls;
    }

    private static List<String> words(String s) {
        return new ArrayList<String>(s.trim().isEmpty() ? new ArrayList<String>() : Arrays.asList(s.trim().split("\\s+")));
    }

    /** A market by its id or its primary entity's id. */
    public static MarketAPI market(String id) {
        MarketAPI m = Game.sector.getEconomy().getMarket(id);
        SectorEntityToken e = m == null ? Game.sector.getEntityById(id) : null;
        if (e != null) m = e.getMarket();
        if (m == null) throw new IllegalArgumentException("no market " + id);
        return m;
    }

    static Industry industry(MarketAPI m, String id) {
        Industry i = m.getIndustry(id);
        if (i == null) throw new IllegalArgumentException("no industry " + id + " on " + m.getId());
        return i;
    }

    /** The industries applied again, as the market does on each economy update. */
    public static void reapply(MarketAPI m) {
        for (Industry i : m.getIndustries()) {
            Industries.base(i).unapply();
            Industries.base(i).apply();
        }
    }

    /** Installs an item unless its effect has unmet requirements; answers what happened. */
    public static String install(MarketAPI m, String industryId, String itemId) {
        Industry ind = industry(m, industryId);
        InstallableItemEffect effect = ItemEffectsRepo.ITEM_EFFECTS.get(itemId);
        List<String> unmet = effect == null ? new ArrayList<String>() : effect.getUnmetRequirements(ind);
        if (!unmet.isEmpty()) return itemId + " not installed on " + industryId + ": unmet " + unmet;
        ind.setSpecialItem(new SpecialItemData(itemId, null));
        return itemId + " installed on " + industryId + (effect == null ? " (no effect)" : " requires " + Arrays.asList(effect.getSimpleReqs(ind)));
    }

    /** Builds an industry if the mod's class allows it there; answers what happened. */
    public static String build(MarketAPI m, String id) {
        if (m.hasIndustry(id)) return id + " already on " + m.getId();
        BaseIndustry probe = Industries.make(id, m);
        if (!probe.isAvailableToBuild())
            return id + " not available on " + m.getId() + ": " + probe.getUnavailableReason() + (probe.showWhenUnavailable() ? "" : " (hidden)");
        m.addIndustry(id);
        return id + " built on " + m.getId();
    }

    /** The item's tooltip: the plugin's installed-in line and the effect's description. */
    public static List<String> tooltip(String itemId) throws Exception {
        Tooltip t = new Tooltip();
        TooltipMakerAPI tip = Stand.in(TooltipMakerAPI.class, t);
        String cls = Industries.csv("data/campaign/special_items.csv", "id", "plugin").get(itemId);
        if (cls != null) {
            GenericSpecialItemPlugin plugin = (GenericSpecialItemPlugin) Class.forName(cls).getConstructor().newInstance();
            Method m = GenericSpecialItemPlugin.class.getDeclaredMethod("addInstalledInSection", TooltipMakerAPI.class, float.class);
            m.setAccessible(true);
            m.invoke(plugin, tip, 10f);
        }
        InstallableItemEffect effect = ItemEffectsRepo.ITEM_EFFECTS.get(itemId);
        if (effect instanceof BaseInstallableItemEffect)
            ((BaseInstallableItemEffect) effect).addItemDescriptionImpl(null, tip, new SpecialItemData(itemId, null), null, "", 10f);
        return t.paras;
    }

    /** A fleet of the faction made of the hulls, beaten by the player; answers the loot. */
    public static CargoAPI battle(String factionId, List<String> hullIds) {
        CampaignFleetAPI enemy = Stand.in(CampaignFleetAPI.class);
        Stand.set(enemy, "faction", factionId);
        List<FleetMemberAPI> members = new ArrayList<FleetMemberAPI>();
        for (String h : hullIds) {
            FleetMemberAPI f = Stand.in(FleetMemberAPI.class);
            ShipHullSpecAPI spec = hulls().get(h);
            if (spec == null) throw new IllegalArgumentException("no hull " + h);
            Stand.set(f, "hullSpec", spec);
            Stand.set(f, "hullId", h);
            members.add(f);
        }
        return fight(enemy, members);
    }

    /** The encounter as the game runs it: the dialog the campaign plugins pick, its context, the loot. */
    public static CargoAPI fight(CampaignFleetAPI enemy, List<FleetMemberAPI> destroyed) {
        PluginPick<InteractionDialogPlugin> best = null;
        for (CampaignPlugin p : ((Campaign.Sector) Stand.backing(Game.sector)).plugins) {
            PluginPick<InteractionDialogPlugin> pick = p.pickInteractionDialogPlugin(enemy);
            if (pick != null && (best == null || pick.priority.ordinal() > best.priority.ordinal())) best = pick;
        }
        InteractionDialogPlugin dialog = best != null ? best.plugin : new FleetInteractionDialogPluginImpl();
        FleetEncounterContext context = (FleetEncounterContext) ((FleetInteractionDialogPluginImpl) dialog).getContext();
        context.setWinner(Game.sector.getPlayerFleet());
        context.setLoser(enemy);
        for (FleetMemberAPI m : destroyed)
            context.getDataFor(enemy).getOwnCasualties().add(new Casualty(m, FleetEncounterContextPlugin.Status.DESTROYED));
        context.generateLoot(new ArrayList<FleetMemberAPI>(), true);
        Stand.log("battle: dialog " + dialog.getClass().getSimpleName() + ", context " + context.getClass().getSimpleName());
        return context.getLoot();
    }

    /** Month end: every economy listener reports it. */
    public static void monthEnd() {
        for (EconomyTickListener t : ((Campaign.Sector) Stand.backing(Game.sector)).getListeners(EconomyTickListener.class))
            t.reportEconomyMonthEnd();
    }

    public static void production(PrintStream out) {
        MemoryAPI mem = Game.sector.getMemoryWithoutUpdate();
        out.println("memory $jkf_cfie_point " + mem.get("$jkf_cfie_point") + " $jkf_cfie_level " + mem.get("$jkf_cfie_level")
                + " $jkf_cfie_option " + mem.get("$jkf_cfie_option"));
        out.println("credits " + (long) Game.sector.getPlayerFleet().getCargo().getCredits().get());
        MarketAPI g = Game.sector.getPlayerFaction().getProduction().getGatheringPoint();
        List<String> ships = new ArrayList<String>();
        if (g != null) for (FleetMemberAPI f : Misc.getStorageCargo(g).getMothballedShips().getMembersListCopy()) ships.add(Stand.<String>get(f.getVariant(), "hullVariantId"));
        out.println("storage of " + (g == null ? "none" : g.getId()) + " ships " + ships);
        UI ui = Stand.backing(Game.sector.getCampaignUI());
        for (Object msg : ui.messages) out.println("message " + msg);
        ui.messages.clear();
    }

    public static void market(PrintStream out, MarketAPI m) {
        reapply(m);
        out.println(Report.market(m));
        out.println("      accessibility +" + m.getAccessibilityMod().getFlatBonus());
        for (Map.Entry<String, Object> e : Stand.of(m.getStats().getDynamic()).props.entrySet()) {
            StatBonus b = e.getValue() instanceof StatBonus ? (StatBonus) e.getValue() : new StatBonus();
            if (b.getFlatBonus() != 0 || b.getBonusMult() != 1)
                out.println("      " + e.getKey().replaceAll("^mod\\((.*)\\)$", "$1") + " flat " + b.getFlatBonus() + " mult " + b.getBonusMult());
        }
        for (Industry i : m.getIndustries()) {
            BaseIndustry b = Industries.base(i);
            String s = quantities(b.getAllSupply()), d = quantities(b.getAllDemand());
            if (!s.isEmpty() || !d.isEmpty()) out.println("      " + i.getId() + " supply [" + s + "] demand [" + d + "]");
        }
    }

    private static String quantities(Map<String, MutableCommodityQuantity> q) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, MutableCommodityQuantity> c : q.entrySet()) {
            int v = Math.round(c.getValue().getQuantity().getModifiedValue());
            if (v != 0) b.append(b.length() > 0 ? ", " : "").append(c.getKey()).append(" ").append(v);
        }
        return b.toString();
    }

    /** The hyperspace nebula: tiles left, and those cleared around each system. */
    public static String nebula() {
        Campaign.Sector s = Stand.backing(Game.sector);
        BaseTiledTerrain t = (BaseTiledTerrain) ((com.fs.starfarer.api.campaign.CampaignTerrainAPI) Misc.getHyperspaceTerrain()).getPlugin();
        int[][] tiles = t.getTiles();
        int left = 0;
        for (int[] col : tiles) for (int v : col) if (v >= 0) left++;
        StringBuilder b = new StringBuilder("hyperspace nebula " + left + " of " + tiles.length * tiles[0].length + " tiles; cleared near");
        for (com.fs.starfarer.api.campaign.StarSystemAPI sys : s.systems) {
            int cleared = 0;
            for (int i = 0; i < tiles.length; i++)
                for (int j = 0; j < tiles[i].length; j++) {
                    float[] c = t.getTileCenter(i, j);
                    if (tiles[i][j] < 0 && Math.hypot(c[0] - sys.getLocation().x, c[1] - sys.getLocation().y) <= 3 * t.getTileSize()) cleared++;
                }
            b.append(" ").append(sys.getName()).append(" ").append(cleared);
        }
        return b.toString();
    }

    public boolean run(Launcher l, String cmd, String[] a) throws Exception {
        PrintStream out = l.out;
        switch (cmd) {
            case "market":
                market(out, market(a[0]));
                return true;
            case "avail":
                for (Industry i : market(a[0]).getIndustries()) Industries.base(i).setAvailable(a[1], Integer.parseInt(a[2]));
                market(out, market(a[0]));
                return true;
            case "condition":
                market(a[0]).addCondition(a[1]);
                out.println(a[0] + " conditions " + ((Campaign.Market) Stand.backing(market(a[0]))).conditions);
                return true;
            case "rel":
                FactionAPI f = Game.sector.getFaction(a[0]);
                Stand.set(f, "relToPlayer", Stand.in(RepLevelAPI.class, new Rel(RepLevel.valueOf(a[1].toUpperCase()))));
                out.println(a[0] + " relation to player " + a[1].toUpperCase());
                return true;
            case "build":
                out.println(build(market(a[0]), a[1]));
                return true;
            case "install":
                out.println(install(market(a[0]), a[1], a[2]));
                market(out, market(a[0]));
                return true;
            case "uninstall":
                industry(market(a[0]), a[1]).setSpecialItem(null);
                market(out, market(a[0]));
                return true;
            case "tooltip":
                for (String p : tooltip(a[0])) out.println("  " + p);
                return true;
            case "credits":
                Game.sector.getPlayerFleet().getCargo().getCredits().set(Float.parseFloat(a[0]));
                out.println("credits " + a[0]);
                return true;
            case "own":
                Stand.set(market(a[0]), "playerOwned", a.length < 2 || Boolean.parseBoolean(a[1]));
                out.println(a[0] + " player owned " + market(a[0]).isPlayerOwned());
                return true;
            case "gather":
                Stand.set(Game.sector.getPlayerFaction().getProduction(), "gatheringPoint", market(a[0]));
                out.println("gathering point " + market(a[0]).getId());
                return true;
            case "memory":
                Object v = a[1].matches("-?\\d+") ? (Object) Integer.valueOf(a[1])
                        : a[1].matches("true|false") ? (Object) Boolean.valueOf(a[1]) : a[1];
                Game.sector.getMemoryWithoutUpdate().set(a[0], v);
                out.println("sector memory " + a[0] + " = " + v);
                return true;
            case "monthend":
                monthEnd();
                production(out);
                return true;
            case "production":
                production(out);
                return true;
            case "battle":
                out.println("loot " + Stand.backing(battle(a[0], Arrays.asList(a).subList(1, a.length))));
                for (String s : Stand.LOG) if (s.startsWith("battle:")) out.println(s);
                Stand.LOG.removeIf(s -> s.startsWith("battle:"));
                return true;
            default:
                return false;
        }
    }
}
