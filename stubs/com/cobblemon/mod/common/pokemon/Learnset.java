// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.moves.MoveTemplate;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The moves a species learns by level. */
public final class Learnset {
    private final Map<Integer, Set<MoveTemplate>> levelUpMoves = new TreeMap<>();

    /** Host side. */
    public void addLevelUpMove(int level, MoveTemplate template) {
        this.levelUpMoves.computeIfAbsent(level, ignored -> new LinkedHashSet<>()).add(template);
    }

    /** Every move learnt at this level or below, in level order. */
    public Set<MoveTemplate> getLevelUpMovesUpTo(int level) {
        Set<MoveTemplate> result = new LinkedHashSet<>();
        for (Map.Entry<Integer, Set<MoveTemplate>> entry : this.levelUpMoves.entrySet()) {
            if (entry.getKey() <= level) {
                result.addAll(entry.getValue());
            }
        }
        return result;
    }
}
