// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

/** One choice an actor makes: MoveActionResponse, SwitchActionResponse or PassActionResponse. */
public interface ShowdownActionResponse {
}
