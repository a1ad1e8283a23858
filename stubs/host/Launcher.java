// Stand-in for the game host: the launcher that loads the mod and plays the host's part, one command a line.
package host;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.SoundPlayerAPI;
import com.fs.starfarer.api.campaign.SectorAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Commands: newgame, blank, load, days N, without MOD, luna MOD KEY VALUE, print, log, and those
 * of each area (see {@link Area}). Run with commands as arguments, or one a line on standard input.
 */
public class Launcher {
    /** An area's commands; it answers true when it ran the command. */
    public interface Area {
        boolean run(Launcher l, String cmd, String[] args) throws Exception;
    }

    /** Each day the clock moves, after the scripts, given the day's seconds: what else the host runs (hull mods' advanceInCampaign). */
    public static final List<java.util.function.Consumer<Float>> CAMPAIGN = new ArrayList<java.util.function.Consumer<Float>>();
    /** The areas whose commands the launcher knows besides its own. */
    public static final List<Area> AREAS = new ArrayList<Area>(Arrays.asList(new Area[]{
            new Start(), new Economy(), new Hulls(), new Weapons(), new Story(), new Systems()
    }));

    static {
        // The host's own log: warnings and errors on the console, the mod's info lines left out.
        org.apache.log4j.BasicConfigurator.configure();
        org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.WARN);
    }

    public final PrintStream out;
    public BaseModPlugin plugin;
    public boolean applicationLoaded;
    public final Set<String> mods = new LinkedHashSet<String>(Arrays.asList("lw_lazylib", "MagicLib", "lunalib", "nexerelin"));

    public Launcher(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        Launcher l = new Launcher(out);
        if (args.length > 0) {
            for (String a : String.join(" ", args).split(";")) l.run(a);
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) l.run(line);
    }

    /** Runs one command line; errors are printed, not thrown. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) return;
        out.println("> " + line.trim());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            for (Area a : AREAS) if (a.run(this, words[0], args)) return;
            out.println("unknown command: " + words[0]);
        } catch (Exception e) {
            Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            out.println("error: " + t);
        }
    }

    /** A fresh game host: sector, factory, settings, clock. */
    public void host() {
        Stand.LOG.clear();
        Campaign.MEMORIES.clear();
        Game.factory = Stand.in(FactoryAPI.class, new Campaign.Factory());
        Game.settings = Stand.in(SettingsAPI.class, new Settings(mods));
        Game.sound = Stand.in(SoundPlayerAPI.class);
        Game.state = GameState.CAMPAIGN;
        Game.sector = Stand.in(SectorAPI.class, new Campaign.Sector());
        Game.engine = null;
        com.fs.starfarer.api.impl.campaign.intel.bar.events.BarEventManager.reset();
    }

    /** The mod's plugin, named by mod_info.json, loaded once as the game does at start. */
    public BaseModPlugin plugin() throws Exception {
        if (Game.settings == null) host();
        if (plugin == null) {
            String info = new String(Files.readAllBytes(Paths.get("mod_info.json")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"modPlugin\"\\s*:\\s*\"([^\"]+)\"").matcher(info);
            m.find();
            plugin = (BaseModPlugin) Class.forName(m.group(1)).getConstructor().newInstance();
        }
        if (!applicationLoaded) {
            plugin.onApplicationLoad();
            applicationLoaded = true;
        }
        return plugin;
    }

    public Campaign.Sector sector() {
        return Stand.backing(Game.sector);
    }

    /** The clock moves on a day at a time: memory expires, scripts advance, month ends fire. */
    public void days(int n) {
        Campaign.Sector s = sector();
        for (int d = 0; d < n; d++) {
            s.days++;
            for (Campaign.Memory m : new ArrayList<Campaign.Memory>(Campaign.MEMORIES)) m.advance(1);
            // Scripts advance in steps of exactly one second, Game.SECONDS_PER_DAY steps a day.
            // The game instead advances them once a frame, by that frame's length.
            for (int i = 0; i < Game.SECONDS_PER_DAY; i++)
                for (EveryFrameScript script : new ArrayList<EveryFrameScript>(s.scripts)) {
                    if (script.isDone()) s.scripts.remove(script);
                    else script.advance(1f);
                }
            for (java.util.function.Consumer<Float> f : CAMPAIGN) f.accept((float) Game.SECONDS_PER_DAY);
            if (s.days % 30 == 0)
                for (com.fs.starfarer.api.campaign.listeners.EconomyTickListener t : s.getListeners(com.fs.starfarer.api.campaign.listeners.EconomyTickListener.class))
                    t.reportEconomyMonthEnd();
        }
        out.println("day " + (int) s.days);
    }

    /** The launcher's own commands: the start and the lifecycle. */
    static class Start implements Area {
        public boolean run(Launcher l, String cmd, String[] a) throws Exception {
            switch (cmd) {
                case "without":
                    l.mods.remove(a[0]);
                    return true;
                case "luna":
                    lunalib.lunaSettings.LunaSettings.OVERRIDES.put(a[0] + "." + a[1], a[2]);
                    return true;
                case "newgame":
                    l.host();
                    BaseModPlugin p = l.plugin();
                    // Only these three hooks run here. The game also calls onNewGameAfterProcGen
                    // after onNewGame, and onNewGameAfterTimePass after onNewGameAfterEconomyLoad.
                    p.onNewGame();
                    p.onNewGameAfterEconomyLoad();
                    p.onGameLoad(true);
                    Report.world(l.out);
                    Report.registered(l.out);
                    return true;
                case "blank":
                    l.host();
                    l.out.println("a sector without the mod's systems");
                    return true;
                case "load":
                    if (Game.sector == null) l.host();
                    // A save holds no transient plugins: the mod registers them again.
                    l.sector().plugins.removeIf(c -> c.isTransient());
                    l.plugin().onGameLoad(false);
                    Report.world(l.out);
                    Report.registered(l.out);
                    return true;
                case "days":
                    l.days(Integer.parseInt(a[0]));
                    return true;
                case "autofire":
                    WeaponAPI w = Stand.in(WeaponAPI.class);
                    Stand.set(w, "id", a[0]);
                    PluginPick<AutofireAIPlugin> pick = l.plugin().pickWeaponAutofireAI(w);
                    l.out.println(a[0] + ": " + (pick == null ? "default AI" : pick.plugin.getClass().getSimpleName() + " at " + pick.priority));
                    return true;
                case "print":
                    Report.world(l.out);
                    return true;
                case "log":
                    for (String s : Stand.LOG) l.out.println(s);
                    Stand.LOG.clear();
                    return true;
                default:
                    return false;
            }
        }
    }
}
