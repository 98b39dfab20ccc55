// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.RidePokemonEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

/** A Pokémon in the world. */
public class PokemonEntity extends class_1297 {
    private final Pokemon pokemon;
    private UUID battleId;

    /** Becomes the Pokémon's entity; the caller positions it and adds it to the world. */
    public PokemonEntity(class_1937 world, Pokemon pokemon) {
        super(world);
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public Pokemon getPokemon() {
        return this.pokemon;
    }

    /** The battle it is in, or null. */
    public UUID getBattleId() {
        return this.battleId;
    }

    public void setBattleId(UUID battleId) {
        this.battleId = battleId;
    }

    /** Nothing in this stand-in makes a Pokémon busy. */
    public boolean isBusy() {
        // In Cobblemon this is true whenever the entity holds a busy lock.
        return false;
    }

    /** Host side: posts RIDE_EVENT_PRE and, unless a handler cancels it, makes the player ride this. */
    public boolean ride(class_3222 player) {
        RidePokemonEvent.Pre event = CobblemonEvents.RIDE_EVENT_PRE.post(new RidePokemonEvent.Pre(player, this));
        if (event.isCanceled()) {
            return false;
        }
        player.startRiding(this);
        return true;
    }
}
