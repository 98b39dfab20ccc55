// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

/** A battle that could not start, and why. */
public final class FailedBattleStart extends BattleStartResult {
    private final String reason;

    public FailedBattleStart(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "FailedBattleStart: " + this.reason;
    }
}
