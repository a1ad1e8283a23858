// Stand-in for the game's API: result of applied damage.
package com.fs.starfarer.api.combat.listeners;

public interface ApplyDamageResultAPI {
}
