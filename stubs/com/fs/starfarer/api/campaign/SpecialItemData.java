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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SpecialItemData)) return false;
        SpecialItemData other = (SpecialItemData) o;
        return eq(id, other.id) && eq(data, other.data);
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (data == null ? 0 : data.hashCode());
    }

    @Override
    public String toString() {
        return id + (data == null ? "" : ":" + data);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
