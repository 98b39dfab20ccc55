// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonRecallEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentEvent;
import com.cobblemon.mod.common.api.events.pokemon.RidePokemonEvent;

public final class CobblemonEvents {
    /**
     * Plain channels here take no subscription priority, unlike Cobblemon, whose observables
     * accept one.
     */
    public static final EventChannel<PokemonSentEvent.Post> POKEMON_SENT_POST = new EventChannel<>();
    public static final EventChannel<PokemonRecallEvent.Post> POKEMON_RECALL_POST = new EventChannel<>();
    public static final EventChannel<PokemonFaintedEvent> POKEMON_FAINTED = new EventChannel<>();
    public static final EventChannel<RidePokemonEvent.Pre> RIDE_EVENT_PRE = new EventChannel<>();
    public static final EventChannel<BattleVictoryEvent> BATTLE_VICTORY = new EventChannel<>();

    private CobblemonEvents() {
    }
}
