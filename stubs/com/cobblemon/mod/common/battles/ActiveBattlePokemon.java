// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

/** One active position of an actor and the Pokémon in it. */
public final class ActiveBattlePokemon {
    private final BattleActor actor;
    private final int position;
    private BattlePokemon battlePokemon;

    public ActiveBattlePokemon(BattleActor actor, int position, BattlePokemon battlePokemon) {
        this.actor = actor;
        this.position = position;
        this.battlePokemon = battlePokemon;
    }

    public BattleActor getActor() {
        return this.actor;
    }

    public BattlePokemon getBattlePokemon() {
        return this.battlePokemon;
    }

    public void setBattlePokemon(BattlePokemon battlePokemon) {
        this.battlePokemon = battlePokemon;
    }

    public BattleSide getSide() {
        return this.actor.getSide();
    }

    public boolean isAllied(ActiveBattlePokemon other) {
        return other != null && other.getSide() == this.getSide();
    }

    /** Side id and position letter, e.g. "p2a". */
    public String getPNX() {
        return this.getSide().getId() + (char) ('a' + this.position);
    }
}
