// Stand-in for the game's API: an input event.
package com.fs.starfarer.api.input;

public interface InputEventAPI {
    InputEventType getEventType();

    int getEventValue();

    boolean isConsumed();
}
