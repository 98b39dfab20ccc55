// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_3222;

public final class RidePokemonEvent {
    private RidePokemonEvent() {
    }

    /** A player is about to mount a Pokémon entity; a handler may cancel it. */
    public static final class Pre {
        private final class_3222 player;
        private final PokemonEntity pokemon;
        private boolean canceled;

        public Pre(class_3222 player, PokemonEntity pokemon) {
            this.player = player;
            this.pokemon = pokemon;
        }

        public class_3222 getPlayer() {
            return this.player;
        }

        public PokemonEntity getPokemon() {
            return this.pokemon;
        }

        public void cancel() {
            this.canceled = true;
        }

        public boolean isCanceled() {
            return this.canceled;
        }
    }
}
