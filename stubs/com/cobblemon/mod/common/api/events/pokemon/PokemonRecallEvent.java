// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class PokemonRecallEvent {
    private PokemonRecallEvent() {
    }

    /** A Pokémon was recalled; its old entity is gone from the world. */
    public static final class Post {
        private final Pokemon pokemon;

        /**
         * This stub drops oldEntity; Cobblemon's event keeps it for handlers.
         */
        public Post(Pokemon pokemon, PokemonEntity oldEntity) {
            this.pokemon = pokemon;
        }

        public Pokemon getPokemon() {
            return this.pokemon;
        }
    }
}
