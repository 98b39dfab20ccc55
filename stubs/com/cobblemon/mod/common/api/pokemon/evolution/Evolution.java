// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.pokemon.Pokemon;

/** One way a Pokémon can evolve; test says whether it may evolve now. */
public interface Evolution {
    boolean test(Pokemon pokemon);
}
