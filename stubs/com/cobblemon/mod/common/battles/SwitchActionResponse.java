// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

import java.util.UUID;

/** Switch the active Pokémon for the party Pokémon with this UUID. */
public final class SwitchActionResponse implements ShowdownActionResponse {
    private final UUID newPokemonId;

    public SwitchActionResponse(UUID newPokemonId) {
        this.newPokemonId = newPokemonId;
    }

    public UUID getNewPokemonId() {
        return this.newPokemonId;
    }

    @Override
    public String toString() {
        return "switch " + this.newPokemonId;
    }
}
