// Stand-in for the game's API: a short intel message made of a title and lines.
package com.fs.starfarer.api.impl.campaign.intel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class MessageIntel extends BaseIntelPlugin {
    protected String text;
    protected Color color;
    protected String icon;
    protected final List<String> lines = new ArrayList<String>();

    public MessageIntel() {
    }

    public MessageIntel(String text, Color color) {
        this.text = text;
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    public String toString() {
        return text + " " + lines;
    }
}
