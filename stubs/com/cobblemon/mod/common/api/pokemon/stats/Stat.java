// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.pokemon.stats;

/** A Pokémon stat (see Stats). */
public interface Stat {
}
