// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

import java.util.List;

/** What an actor is asked to choose: moves per active Pokémon, forced switches, or to wait. */
public final class ShowdownActionRequest {
    private final List<ShowdownMoveset> active;
    private final List<Boolean> forceSwitch;
    private final boolean wait;

    public ShowdownActionRequest(List<ShowdownMoveset> active, List<Boolean> forceSwitch, boolean wait) {
        this.active = active;
        this.forceSwitch = forceSwitch;
        this.wait = wait;
    }

    public List<ShowdownMoveset> getActive() {
        return this.active;
    }

    public List<Boolean> getForceSwitch() {
        return this.forceSwitch;
    }

    public boolean getWait() {
        return this.wait;
    }
}
