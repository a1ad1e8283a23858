// Stand-in for the game host's interaction dialog: text and option panels that record what the mod adds.
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.VisualPanelAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Dialog extends Stand.Backed {
    /** An option as the player sees it. */
    public static class Option {
        public String text;
        public Object data;
        public boolean enabled = true;
        public String tooltip, confirm;
        public int storyPoints = -1;
    }

    public final SectorEntityToken target;
    public final List<String> paras = new ArrayList<String>();
    public final List<Option> options = new ArrayList<Option>();
    public final InteractionDialogAPI api = Stand.in(InteractionDialogAPI.class, this);
    public final TextPanelAPI text = Stand.in(TextPanelAPI.class, new Text());
    public final OptionPanelAPI panel = Stand.in(OptionPanelAPI.class, new Options());
    /** The picture side is not drawn: its calls go to the host's log. */
    public final VisualPanelAPI visual = Stand.in(VisualPanelAPI.class);
    /** local (this dialog), entity (the target's), global (the sector's), player (the player fleet's). */
    public final Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();
    private int shown;

    public Dialog(SectorEntityToken target) {
        this.target = target;
        memoryMap.put("local", Stand.in(MemoryAPI.class, new Campaign.Memory()));
        if (target != null) memoryMap.put("entity", target.getMemoryWithoutUpdate());
        if (Global.getSector() != null) {
            memoryMap.put("global", Global.getSector().getMemoryWithoutUpdate());
            memoryMap.put("player", Global.getSector().getPlayerFleet().getMemoryWithoutUpdate());
        }
    }

    public SectorEntityToken getInteractionTarget() {
        return target;
    }

    public TextPanelAPI getTextPanel() {
        return text;
    }

    public OptionPanelAPI getOptionPanel() {
        return panel;
    }

    public VisualPanelAPI getVisualPanel() {
        return visual;
    }

    /**
     * Only the story point count is recorded; the bonus experience fraction and the sound id are
     * ignored, and an id with no option added yet is skipped.
     */
    public void makeStoryOption(Object optionId, int storyPoints, float bonusXPFraction, String soundId) {
        Option o = option(optionId);
        if (o != null) o.storyPoints = storyPoints;
    }

    public Option option(Object data) {
        for (Option o : options) if (o.data == data || o.data != null && o.data.equals(data)) return o;
        return null;
    }

    public class Text {
        public void addPara(String s) {
            paras.add(s);
        }

        /**
         * The color is dropped here, where the game's text panel shows the paragraph in that
         * color.
         */
        public void addPara(String s, Color color) {
            paras.add(s);
        }
    }

    public class Options {
        public void addOption(String s, Object data) {
            addOption(s, data, null, null);
        }

        /**
         * The color is ignored; only the text, the data and the tooltip string are kept.
         */
        public void addOption(String s, Object data, Color color, String tooltip) {
            Option o = new Option();
            o.text = s;
            o.data = data;
            o.tooltip = tooltip;
            options.add(o);
        }

        /**
         * Only the prompt is recorded on an option already added; the yes and no labels are
         * ignored.
         */
        public void addOptionConfirmation(Object optionId, String s, String yes, String no) {
            Option o = option(optionId);
            if (o != null) o.confirm = s;
        }

        public void setEnabled(Object data, boolean enabled) {
            Option o = option(data);
            if (o != null) o.enabled = enabled;
        }

        public void clearOptions() {
            options.clear();
        }
    }

    /** Prints the paragraphs added since the last print, then the options by number. */
    public void print(PrintStream out) {
        for (; shown < paras.size(); shown++) out.println("  " + paras.get(shown));
        for (int i = 0; i < options.size(); i++) {
            Option o = options.get(i);
            out.println("  [" + (i + 1) + "] " + o.text + (o.enabled ? "" : " (disabled)")
                    + (o.storyPoints >= 0 ? " (story points " + o.storyPoints + ")" : "")
                    + (o.tooltip != null ? " {" + o.tooltip + "}" : "") + (o.confirm != null ? " <" + o.confirm.replace("\n", " ") + ">" : ""));
        }
    }
}
