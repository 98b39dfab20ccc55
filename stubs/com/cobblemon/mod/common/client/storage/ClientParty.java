// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Collections;
import java.util.Iterator;

/** The client's party: in this one process, the same slots as the player's server party (empty if it has none). */
public final class ClientParty implements Iterable<Pokemon> {
    private final PlayerPartyStore store;

    public ClientParty(PlayerPartyStore store) {
        this.store = store;
    }

    public Pokemon get(int slot) {
        return this.store == null ? null : this.store.get(slot);
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return this.store == null ? Collections.emptyIterator() : this.store.iterator();
    }
}
