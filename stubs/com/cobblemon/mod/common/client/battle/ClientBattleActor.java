// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.UUID;

/** A battle participant as the client sees it: its UUID and its Pokémon in the battle. */
public final class ClientBattleActor {
    private final UUID uuid;
    private final List<Pokemon> pokemon;

    public ClientBattleActor(UUID uuid, List<Pokemon> pokemon) {
        this.uuid = uuid;
        this.pokemon = List.copyOf(pokemon);
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public List<Pokemon> getPokemon() {
        return this.pokemon;
    }
}
