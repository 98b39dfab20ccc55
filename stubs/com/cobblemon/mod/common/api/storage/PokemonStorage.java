// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/** One party store per player UUID. */
public final class PokemonStorage {
    private final Map<UUID, PlayerPartyStore> parties = new ConcurrentHashMap<>();

    /** The player's party, created empty on first use. */
    public PlayerPartyStore getParty(class_3222 player) {
        PlayerPartyStore party = this.parties.computeIfAbsent(player.method_5667(), ignored -> new PlayerPartyStore(player));
        party.setPlayer(player);
        return party;
    }

    /** Host side: the party of a player UUID, or null when there is none. */
    public PlayerPartyStore findParty(UUID playerUuid) {
        return this.parties.get(playerUuid);
    }
}
