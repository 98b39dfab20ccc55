// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

/** A Pokémon's health reached 0. */
public final class PokemonFaintedEvent {
    private final Pokemon pokemon;

    public PokemonFaintedEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return this.pokemon;
    }
}
