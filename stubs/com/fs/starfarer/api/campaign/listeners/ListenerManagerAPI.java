// Stand-in for the game's API: the registry of sector listeners.
package com.fs.starfarer.api.campaign.listeners;

import java.util.List;

public interface ListenerManagerAPI {
    void addListener(Object listener, boolean isTransient);

    <T> List<T> getListeners(Class<T> type);
}
