// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.ArrayList;
import java.util.List;

/** One side of a battle ("p1" or "p2") and its actors. */
public final class BattleSide {
    private final String id;
    private final List<BattleActor> actors;
    private PokemonBattle battle;

    public BattleSide(String id, BattleActor... actors) {
        this.id = id;
        this.actors = List.of(actors);
        for (BattleActor actor : actors) {
            actor.setSide(this);
        }
    }

    public String getId() {
        return this.id;
    }

    public List<BattleActor> getActors() {
        return this.actors;
    }

    public PokemonBattle getBattle() {
        return this.battle;
    }

    /** Set by PokemonBattle. */
    public void setBattle(PokemonBattle battle) {
        this.battle = battle;
    }

    public BattleSide getOppositeSide() {
        return this.battle.getSide1() == this ? this.battle.getSide2() : this.battle.getSide1();
    }

    public List<ActiveBattlePokemon> getActivePokemon() {
        List<ActiveBattlePokemon> active = new ArrayList<>();
        for (BattleActor actor : this.actors) {
            active.addAll(actor.getActivePokemon());
        }
        return active;
    }
}
