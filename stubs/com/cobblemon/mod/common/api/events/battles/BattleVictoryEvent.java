// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.List;

/** A battle ended with these actors as the winners. */
public final class BattleVictoryEvent {
    private final PokemonBattle battle;
    private final List<BattleActor> winners;

    public BattleVictoryEvent(PokemonBattle battle, List<BattleActor> winners) {
        this.battle = battle;
        this.winners = List.copyOf(winners);
    }

    public PokemonBattle getBattle() {
        return this.battle;
    }

    public List<BattleActor> getWinners() {
        return this.winners;
    }
}
