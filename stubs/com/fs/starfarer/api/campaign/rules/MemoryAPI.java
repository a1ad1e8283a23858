// Stand-in for the game's API: a key/value memory ("$key" -> value), optionally expiring.
package com.fs.starfarer.api.campaign.rules;

public interface MemoryAPI {
    boolean contains(String key);

    Object get(String key);

    boolean getBoolean(String key);

    float getFloat(String key);

    int getInt(String key);

    void set(String key, Object value);

    void set(String key, Object value, float expireDays);
}
