// Stand-in for the game's API: input event types.
package com.fs.starfarer.api.input;

public enum InputEventType {
    KEY_DOWN
}
