// Stand-in for the game's API: a special item's id plus its extra data.
package com.fs.starfarer.api.campaign;

public class SpecialItemData {
    private String id;
    private String data;

    public SpecialItemData() {
    }

    public SpecialItemData(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
