// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Arrays;
import java.util.Iterator;

import net.minecraft.class_3222;

/** A player's party: six slots, iterated in slot order (empty slots give null). */
public final class PlayerPartyStore implements Iterable<Pokemon> {
    public static final int SLOTS = 6;

    private final Pokemon[] slots = new Pokemon[SLOTS];
    private class_3222 player;

    public PlayerPartyStore(class_3222 player) {
        this.player = player;
    }

    public class_3222 getPlayer() {
        return this.player;
    }

    /** Host side: the player object currently joined with this UUID. */
    public void setPlayer(class_3222 player) {
        this.player = player;
    }

    /** The Pokémon in a slot 0..5, or null. */
    public Pokemon get(int slot) {
        return slot < 0 || slot >= SLOTS ? null : this.slots[slot];
    }

    /** Host side: puts the Pokémon in the first empty slot; returns the slot, or -1 when full. */
    public int add(Pokemon pokemon) {
        for (int slot = 0; slot < SLOTS; slot++) {
            if (this.slots[slot] == null) {
                this.set(slot, pokemon);
                return slot;
            }
        }
        return -1;
    }

    /** Host side: puts a Pokémon (or null) in a slot. */
    public void set(int slot, Pokemon pokemon) {
        if (this.slots[slot] != null) {
            this.slots[slot].setParty(null);
        }
        this.slots[slot] = pokemon;
        if (pokemon != null) {
            pokemon.setParty(this);
        }
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return Arrays.asList(this.slots.clone()).iterator();
    }
}
