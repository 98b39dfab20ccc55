// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

/** What BattleBuilder returns: SuccessfulBattleStart or FailedBattleStart. */
public abstract class BattleStartResult {
}
