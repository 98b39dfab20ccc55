// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.List;

/** A wild Pokémon's side of a battle. */
public final class WildBattleActor extends BattleActor {
    private final PokemonEntity entity;

    public WildBattleActor(PokemonEntity entity) {
        this(entity, new BattlePokemon(entity.getPokemon()));
    }

    private WildBattleActor(PokemonEntity entity, BattlePokemon pokemon) {
        super(pokemon.getUuid(), List.of(pokemon), pokemon);
        this.entity = entity;
    }

    public PokemonEntity getEntity() {
        return this.entity;
    }
}
