// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.client.battle;

/** One unanswered request as the client sees it. */
public final class SingleActionRequest {
    private final boolean forceSwitch;

    public SingleActionRequest(boolean forceSwitch) {
        this.forceSwitch = forceSwitch;
    }

    public boolean getForceSwitch() {
        return this.forceSwitch;
    }
}
