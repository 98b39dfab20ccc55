// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

import java.util.ArrayList;
import java.util.List;

/** A move as offered in a request: id, PP left, and whether it may or must be used. */
public final class InBattleMove {
    private final String id;
    private final int pp;
    private final int maxPp;
    private final boolean disabled;
    private final boolean mustBeUsed;

    public InBattleMove(String id, int pp, int maxPp, boolean disabled, boolean mustBeUsed) {
        this.id = id;
        this.pp = pp;
        this.maxPp = maxPp;
        this.disabled = disabled;
        this.mustBeUsed = mustBeUsed;
    }

    public String getId() {
        return this.id;
    }

    public int getPp() {
        return this.pp;
    }

    public int getMaxPp() {
        return this.maxPp;
    }

    public boolean canBeUsed() {
        return !this.disabled && this.pp > 0;
    }

    public boolean mustBeUsed() {
        return this.mustBeUsed;
    }

    /** Every other active Pokémon in the user's battle, allies first, then the opposing side. */
    public List<ActiveBattlePokemon> getTargets(ActiveBattlePokemon user) {
        // This stub lists every other active Pokémon whatever the move; Cobblemon narrows the list
        // by the move's target type.
        List<ActiveBattlePokemon> targets = new ArrayList<>();
        for (ActiveBattlePokemon active : user.getSide().getActivePokemon()) {
            if (active != user) {
                targets.add(active);
            }
        }
        targets.addAll(user.getSide().getOppositeSide().getActivePokemon());
        return targets;
    }
}
