// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

/** Evolves into a species once the Pokémon is at least a given level. */
public final class LevelEvolution implements Evolution {
    private final Species result;
    private final int level;

    public LevelEvolution(Species result, int level) {
        this.result = result;
        this.level = level;
    }

    @Override
    public boolean test(Pokemon pokemon) {
        return pokemon.getLevel() >= this.level;
    }
}
