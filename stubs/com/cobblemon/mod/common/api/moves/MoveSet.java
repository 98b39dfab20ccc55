// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The up to four moves of a Pokémon. */
public final class MoveSet implements Iterable<Move> {
    public static final int MAX_MOVES = 4;

    private final List<Move> moves = new ArrayList<>();

    /** Host side: teaches a move with full PP; returns it, or null when four moves are known. */
    public Move add(MoveTemplate template) {
        if (this.moves.size() >= MAX_MOVES) {
            return null;
        }
        Move move = new Move(template);
        this.moves.add(move);
        return move;
    }

    /** The known move with this name (case ignored), or null. */
    public Move get(String name) {
        for (Move move : this.moves) {
            if (move.getName().equalsIgnoreCase(name)) {
                return move;
            }
        }
        return null;
    }

    public List<Move> getMoves() {
        return List.copyOf(this.moves);
    }

    public void clear() {
        this.moves.clear();
    }

    @Override
    public Iterator<Move> iterator() {
        return this.getMoves().iterator();
    }
}
