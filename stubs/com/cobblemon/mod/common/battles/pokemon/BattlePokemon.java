// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

/** A Pokémon taking part in a battle (this stand-in battles with the originals, not copies). */
public final class BattlePokemon {
    private final Pokemon originalPokemon;

    public BattlePokemon(Pokemon originalPokemon) {
        this.originalPokemon = originalPokemon;
    }

    public Pokemon getOriginalPokemon() {
        return this.originalPokemon;
    }

    public UUID getUuid() {
        return this.originalPokemon.getUuid();
    }
}
