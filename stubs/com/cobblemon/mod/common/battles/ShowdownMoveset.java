// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

import java.util.List;

/** The moves offered for one active Pokémon. */
public final class ShowdownMoveset {
    private final List<InBattleMove> moves;

    public ShowdownMoveset(List<InBattleMove> moves) {
        this.moves = List.copyOf(moves);
    }

    public List<InBattleMove> getMoves() {
        return this.moves;
    }
}
