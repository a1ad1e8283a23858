// Stand-in for the game host's story screens: bars, dialogs, battles' outcomes, rule commands, the new game's custom start.
package host;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.CharacterCreationData;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.intel.bar.PortsideBarEvent;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventCreator;
import com.fs.starfarer.api.impl.campaign.intel.bar.events.BaseBarEventWithPerson;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.util.Misc;
import data.scripts.campaign.bar.JKF_JJACK_Search;
import data.scripts.campaign.intel.JKF_BaseBountyMission;
import data.scripts.campaign.intel.JKF_BaseTalkMission;
import data.scripts.campaign.intel.JKF_missionUtil;
import exerelin.campaign.ExerelinSetupData;
import exerelin.campaign.customstart.CustomStart;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands: system NAME [TAG...], bar MARKET, pick N, open ENTITY|mission (its memory's $id is its id), rule COMMAND [PARAM...],
 * give story N, give special|weapon ID N, give COMMODITY N,
 * fit MEMBER SLOT WEAPON, beat FLEET|mission [SHIPS], mission talk [CHARACTER] | bounty | success,
 * start [DMOD_LEVEL] [CLASS], show cargo|credits|fleet|intel|stage|memory.
 */
public class Story implements Launcher.Area {
    static {
        // Loads Campaign, whose backings (memory, cargo, fleet data) the campaign's stand-ins need.
        Campaign.MEMORIES.size();
        Stand.BACKINGS.put(MutableCharacterStatsAPI.class, Fleets.Stats::new);
        Stand.BACKINGS.put(ImportantPeopleAPI.class, Fleets.People::new);
    }

    /** The open dialog and the bar event running in it. */
    public Dialog dialog;
    public PortsideBarEvent event;
    private final Map<PortsideBarEvent, BaseBarEventCreator> offered = new HashMap<PortsideBarEvent, BaseBarEventCreator>();
    /** Day until which a creator whose event was interacted with offers nothing. */
    private final Map<BaseBarEventCreator, Float> timeouts = new HashMap<BaseBarEventCreator, Float>();
    private Object sector;
    private JKF_BaseTalkMission lastTalk;

    public boolean run(Launcher l, String cmd, String[] a) throws Exception {
        if (sector != Game.sector) {
            sector = Game.sector;
            dialog = null;
            event = null;
            offered.clear();
            timeouts.clear();
        }
        PrintStream out = l.out;
        switch (cmd) {
            case "system":
                system(a);
                return true;
            case "bar":
                bar(out, a[0]);
                return true;
            case "pick":
                pick(out, Integer.parseInt(a[0]));
                return true;
            case "open":
                List<JKF_BaseBountyMission> running = JKF_BaseBountyMission.getAll();
                SectorEntityToken e = a[0].equals("mission") && !running.isEmpty() ? running.get(running.size() - 1).getFleet()
                        : Game.sector.getEntityById(a[0]);
                if (e == null) throw new IllegalArgumentException("no entity " + a[0]);
                open(e).memoryMap.get("entity").set("$id", e.getId());
                out.println("  dialog with " + e.getName());
                return true;
            case "rule":
                rule(out, a);
                return true;
            case "give":
                give(a);
                return true;
            case "fit":
                FleetMemberAPI m = player().getFleetData().getMembersListCopy().get(Integer.parseInt(a[0]) - 1);
                m.getVariant().addWeapon(a[1], a[2]);
                return true;
            case "beat":
                beat(out, a);
                return true;
            case "mission":
                mission(out, a);
                return true;
            case "start":
                start(l, a);
                return true;
            case "show":
                show(out, a[0]);
                return true;
            default:
                return false;
        }
    }

    static CampaignFleetAPI player() {
        return Global.getSector().getPlayerFleet();
    }

    static Campaign.Cargo cargo() {
        return Stand.backing(player().getCargo());
    }

    static MemoryAPI memory() {
        return Global.getSector().getMemoryWithoutUpdate();
    }

    Dialog open(SectorEntityToken target) {
        dialog = new Dialog(target);
        event = null;
        return dialog;
    }

    /** A system far from the core: a star, a planet, a jump point and a stable location, with the tags given. */
    void system(String[] a) {
        StarSystemAPI s = Game.sector.createStarSystem(a[0]);
        String id = a[0].toLowerCase();
        for (int i = 1; i < a.length; i++) Stand.of(s).tags.add(a[i]);
        PlanetAPI star = s.initStar(id + "_star", "star_yellow", 500, 300);
        s.addPlanet(id + "_1", star, a[0] + " I", "barren", 0, 100, 2000, 100);
        JumpPointAPI j = Game.factory.createJumpPoint(id + "_jump", a[0] + " Jump-point");
        s.addEntity(j);
        s.addCustomEntity(id + "_stable", "Stable Location", "stable_location", "neutral");
    }

    /** The host asks each creator for its event, keeps those that show here and shows their prompts. */
    void bar(PrintStream out, String id) {
        MarketAPI market = ((Campaign.Sector) Stand.backing(Game.sector)).getMarket(id);
        if (market == null && Game.sector.getEntityById(id) != null) market = Game.sector.getEntityById(id).getMarket();
        if (market == null) throw new IllegalArgumentException("no market " + id);
        open((SectorEntityToken) Stand.get(market, "primaryEntity"));
        offered.clear();
        float day = ((Campaign.Sector) Stand.backing(Game.sector)).days;
        for (BaseBarEventCreator c : BarEventManager.getInstance().getCreators()) {
            // Unlike the game's bar, every creator that is not in its timeout makes a fresh event
            // on each visit; there are no frequency weights, no random choice and no limit on how
            // many events show.
            if (timeouts.containsKey(c) && timeouts.get(c) > day) continue;
            PortsideBarEvent e = c.createBarEvent();
            if (!e.shouldShowAtMarket(market)) continue;
            e.addPromptAndOption(dialog.api, dialog.memoryMap);
            offered.put(e, c);
        }
        out.println("  bar at " + market.getName() + ": " + offered.size() + " event(s)");
        dialog.print(out);
    }

    /** The option's data goes to the bar event (its prompt opens it) or, for the rules, into $option. */
    void pick(PrintStream out, int n) {
        Dialog.Option o = dialog.options.get(n - 1);
        if (!o.enabled) {
            out.println("  option " + n + " is disabled");
            return;
        }
        dialog.memoryMap.get("local").set("$option", String.valueOf(o.data));
        if (o.data instanceof PortsideBarEvent) {
            event = (PortsideBarEvent) o.data;
            dialog.panel.clearOptions();
            event.init(dialog.api, dialog.memoryMap);
        } else if (event != null) {
            event.optionSelected(o.text, o.data);
        } else {
            out.println("  $option is " + o.data);
        }
        float day = ((Campaign.Sector) Stand.backing(Game.sector)).days;
        for (PortsideBarEvent e : BarEventManager.getInstance().getInteracted())
            if (offered.containsKey(e) && !timeouts.containsKey(offered.get(e)))
                timeouts.put(offered.get(e), day + offered.get(e).getBarEventAcceptedTimeoutDuration());
        dialog.print(out);
        if (event instanceof BaseBarEventWithPerson && ((BaseBarEventWithPerson) event).isDialogFinished()) {
            out.println("  (the event is over)");
            event = null;
            dialog.options.clear();
        }
    }

    void rule(PrintStream out, String[] a) throws Exception {
        String name = a[0].contains(".") ? a[0] : "data.scripts.campaign.rules." + a[0];
        BaseCommandPlugin c = (BaseCommandPlugin) Class.forName(name).getConstructor().newInstance();
        List<Misc.Token> params = new ArrayList<Misc.Token>();
        for (int i = 1; i < a.length; i++) params.add(new Misc.Token(a[i]));
        if (dialog == null) open(null);
        out.println("  " + a[0] + " -> " + c.execute("launcher", dialog.api, params, dialog.memoryMap));
        dialog.print(out);
    }

    void give(String[] a) {
        Campaign.Cargo c = cargo();
        float n = Float.parseFloat(a[a.length - 1]);
        if (a[0].equals("story")) Global.getSector().getPlayerStats().addStoryPoints((int) n, null, false);
        else if (a[0].equals("special")) c.addSpecial(new SpecialItemData(a[1], null), n);
        else if (a[0].equals("weapon")) c.addWeapons(a[1], (int) n);
        else c.addCommodity(a[0], n);
    }

    /** The player beats the fleet (or the last running bounty mission's): it loses its flagship then more ships (all by default), its listeners hear of the battle, its cargo is looted. */
    void beat(PrintStream out, String[] a) {
        List<JKF_BaseBountyMission> running = JKF_BaseBountyMission.getAll();
        CampaignFleetAPI f = a[0].equals("mission") && !running.isEmpty() ? running.get(running.size() - 1).getFleet()
                : (CampaignFleetAPI) Game.sector.getEntityById(a[0]);
        if (f == null) throw new IllegalArgumentException("no fleet " + a[0]);
        Fleets.Fleet b = Stand.backing(f);
        List<FleetMemberAPI> ships = b.members();
        if (ships.remove(b.flagship)) ships.add(0, b.flagship);
        int n = a.length > 1 ? Math.min(Integer.parseInt(a[1]), ships.size()) : ships.size();
        int fp = f.getFleetPoints();
        // Ships are removed outright, flagship first; no combat is fought, and none of the lost
        // ships can be recovered afterwards as they could be after a real battle.
        for (int i = 0; i < n; i++) ((Campaign.FleetData) Stand.backing(f.getFleetData())).removeFleetMember(ships.get(i));
        out.println("  " + f.getName() + " lost " + n + " of " + ships.size() + " ships, fleet points " + fp + " -> " + f.getFleetPoints());
        BattleAPI battle = Stand.in(BattleAPI.class);
        for (FleetEventListener x : new ArrayList<FleetEventListener>(b.listeners)) x.reportBattleOccurred(f, player(), battle);
        Campaign.Cargo loot = Stand.backing(f.getCargo());
        if (!loot.isEmpty()) out.println("  loot: " + loot);
        // Unlike a real battle, the beaten fleet's whole cargo goes to the player, with no loot
        // roll and no salvage screen.
        cargo().addAll(f.getCargo());
        loot.commodities.clear();
        loot.specials.clear();
        loot.weapons.clear();
        if (n == ships.size()) f.despawn();
    }

    /** Missions as the mod's own would start them; this host's give their talk to {@link Talk}. */
    void mission(PrintStream out, String[] a) {
        InteractionDialogAPI d = dialog == null ? null : dialog.api;
        if (a[0].equals("talk")) {
            Talk.character = a.length > 1 ? JKF_missionUtil.Character.valueOf(a[1]) : null;
            lastTalk = new JKF_BaseTalkMission(d) {
                protected void pickCharacter() {
                    character = Talk.character;
                }

                protected void createTalkData() {
                    talkData = new Talk(getUID());
                }
            };
            out.println("  station " + lastTalk.getLocation().getId() + " in " + where(lastTalk.getLocation()));
        } else if (a[0].equals("bounty")) {
            JKF_BaseBountyMission m = new JKF_BaseBountyMission(d) {
                protected void createTalkData() {
                    talkData = new Talk(getUID());
                }
            };
            out.println("  fleet " + m.getFleet().getId() + " in " + where(m.getFleet()));
        } else {
            lastTalk.setSuccess();
        }
    }

    static String where(SectorEntityToken e) {
        LocationAPI loc = Stand.get(e, "containingLocation");
        return loc == null ? "nowhere" : loc.getName();
    }

    /** A mission's talk: options to pay credits, a story point or an alpha core, and their payouts. */
    public static class Talk implements JKF_missionUtil.TalkData {
        static JKF_missionUtil.Character character;
        final int uid;
        final Map<String, Float> goods = new LinkedHashMap<String, Float>();

        Talk(int uid) {
            this.uid = uid;
            goods.put("alpha_core", 1f);
        }

        public void optionBegin(InteractionDialogAPI d, int type, String id, Map<String, MemoryAPI> memoryMap) {
            d.getTextPanel().addPara("(talk " + type + " " + id + ")");
            JKF_missionUtil.addStandardCreditOption(d, JKF_missionUtil.OptionData.createString(uid, 1, 0), "Pay 10000 credits", 10000, true);
            JKF_missionUtil.addStandardStoryPointOption(d, JKF_missionUtil.OptionData.createString(uid, 2, 0), "Spend a story point", 1, 0.5f);
            JKF_missionUtil.addStandardCommodityOption(d, JKF_missionUtil.OptionData.createString(uid, 3, 0), "Hand over an alpha core", goods, true);
        }

        public void optionSelected(InteractionDialogAPI d, JKF_missionUtil.OptionData o, Map<String, MemoryAPI> memoryMap) {
            d.getOptionPanel().clearOptions();
            if (o.is(uid, 1, 0)) JKF_missionUtil.addCredits(d, -10000);
            if (o.is(uid, 2, 0)) JKF_missionUtil.addStoryPoint(d, -1, 0.5f);
            if (o.is(uid, 3, 0)) JKF_missionUtil.addCommodity(d, goods, false);
        }
    }

    /** The custom start as the new game dialog runs it, then the new game, whose sector runs the start's scripts. */
    void start(Launcher l, String[] a) throws Exception {
        l.host();
        ExerelinSetupData.reset();
        ExerelinSetupData.getInstance().dModLevel = a.length > 0 ? Integer.parseInt(a[0]) : 0;
        String name = a.length > 1 ? a[1] : "data.scripts.campaign.customstart.JKF_JTCH_start";
        Fleets.Creation creation = new Fleets.Creation();
        open(null).memoryMap.get("local").set("$characterData", Stand.in(CharacterCreationData.class, creation));
        ((CustomStart) Class.forName(name).getConstructor().newInstance()).execute(dialog.api, dialog.memoryMap);
        dialog.print(l.out);
        BaseModPlugin p = l.plugin();
        p.onNewGame();
        for (Script s : creation.scripts) s.run();
        p.onNewGameAfterEconomyLoad();
        p.onGameLoad(true);
        show(l.out, "fleet");
        l.out.println("  guardian fleet " + (Game.sector.getEntityById("jkf_ftchzzfxjd") != null ? "present" : "absent"));
        l.out.println("  scripts " + Report.names(((Campaign.Sector) Stand.backing(Game.sector)).scripts));
    }

    void show(PrintStream out, String what) {
        Campaign.Sector s = Stand.backing(Game.sector);
        if (what.equals("cargo") || what.equals("credits")) {
            out.println("  " + cargo() + ", story points " + Global.getSector().getPlayerStats().getStoryPoints());
        } else if (what.equals("fleet")) {
            int i = 1;
            for (FleetMemberAPI m : player().getFleetData().getMembersListCopy()) {
                Fleets.Variant v = Stand.backing(m.getVariant());
                out.println("  [" + i++ + "] " + m.getId() + " hull " + m.getHullId() + " variant " + Stand.get(m.getVariant(), "hullVariantId")
                        + " " + Stand.get(m.getVariant(), "source") + " d-mods " + v.permaMods + " weapons " + v.weapons + " modules " + modules(v));
            }
            List<String> officers = new ArrayList<String>();
            for (PersonAPI p : ((Campaign.FleetData) Stand.backing(player().getFleetData())).officers)
                officers.add(p.getName().getFirst() + p.getName().getLast());
            out.println("  officers " + officers + ", relations " + ((Fleets.Faction) Stand.backing(Game.sector.getPlayerFaction())).relations);
        } else if (what.equals("intel")) {
            for (IntelInfoPlugin p : s.intel) {
                String at = "";
                if (p instanceof JKF_BaseBountyMission) {
                    CampaignFleetAPI f = ((JKF_BaseBountyMission) p).getFleet();
                    at = " fleet " + f.getId() + " in " + where(f) + " fleet points " + f.getFleetPoints();
                } else if (p instanceof JKF_BaseTalkMission) {
                    at = " station " + ((JKF_BaseTalkMission) p).getLocation().getId() + " in " + where(((JKF_BaseTalkMission) p).getLocation());
                }
                out.println("  " + (p.getClass().isAnonymousClass() ? p.getClass().getSuperclass() : p.getClass()).getSimpleName() + at + (s.scripts.contains(p) ? "" : " (no script)"));
            }
        } else if (what.equals("stage")) {
            Campaign.Memory m = Stand.backing(memory());
            out.println("  stage " + JKF_JJACK_Search.getStage() + ", officer " + m.get("$JKF_JJACK_officer"));
            for (int i = 1; i <= 3; i++) {
                String k = "$for_JKF_JJACK_mission_0" + i;
                if (m.contains(k)) out.println("  " + k + " for " + m.expire.get(k) + " days");
            }
        } else {
            for (Map.Entry<String, Object> e : ((Campaign.Memory) Stand.backing(memory())).values.entrySet())
                out.println("  " + e.getKey() + " = " + e.getValue());
        }
    }

    static Map<String, String> modules(Fleets.Variant v) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (Map.Entry<String, com.fs.starfarer.api.combat.ShipVariantAPI> e : v.modules.entrySet())
            r.put(e.getKey(), e.getValue().getHullSpec().getHullId());
        return r;
    }
}
