// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.WildBattleActor;
import com.cobblemon.mod.common.battles.ai.strongBattleAI.AIUtility;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * A battle between two sides. It has no turn engine: the host asks the actors (BattleActor),
 * applies their responses with applyMove / switchIn / damage, and calls end (or end with the
 * winner, which also posts BATTLE_VICTORY).
 */
public final class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final BattleSide side1;
    private final BattleSide side2;
    private final boolean pvw;
    private final float fleeDistance;
    private boolean ended;

    public PokemonBattle(BattleFormat format, BattleSide side1, BattleSide side2, boolean pvw, float fleeDistance) {
        this.side1 = side1;
        this.side2 = side2;
        this.pvw = pvw;
        this.fleeDistance = fleeDistance;
        side1.setBattle(this);
        side2.setBattle(this);
    }

    public UUID getBattleId() {
        return this.battleId;
    }

    public boolean isPvW() {
        return this.pvw;
    }

    public float getFleeDistance() {
        return this.fleeDistance;
    }

    public BattleSide getSide1() {
        return this.side1;
    }

    public BattleSide getSide2() {
        return this.side2;
    }

    public List<BattleActor> getActors() {
        List<BattleActor> actors = new ArrayList<>(this.side1.getActors());
        actors.addAll(this.side2.getActors());
        return actors;
    }

    /** The actor of this player, or null. */
    public BattleActor getActor(class_3222 player) {
        for (BattleActor actor : this.getActors()) {
            if (actor instanceof PlayerBattleActor && actor.getUuid().equals(player.method_5667())) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Host side: the user spends one PP of the move and hits the first opposing active Pokémon
     * (always hits, no random roll): ((2 * level / 5 + 2) * power * A / D) / 50 + 2, times 1.5 for
     * the same type, times the type chart per defending type. Returns the damage done.
     */
    public int applyMove(ActiveBattlePokemon user, String moveName) {
        // Abilities, items, stat stages and critical hits play no part in this damage, unlike
        // Cobblemon, where Showdown works out every move of a turn.
        Pokemon attacker = user.getBattlePokemon().getOriginalPokemon();
        Move move = attacker.getMoveSet().get(moveName);
        if (move == null || move.getCurrentPp() <= 0) {
            return 0;
        }
        move.setCurrentPp(move.getCurrentPp() - 1);
        MoveTemplate template = move.getTemplate();
        List<ActiveBattlePokemon> opponents = user.getSide().getOppositeSide().getActivePokemon();
        if (template.getPower() <= 0.0
                || template.getDamageCategory() == DamageCategories.INSTANCE.getSTATUS()
                || opponents.isEmpty()) {
            return 0;
        }
        ActiveBattlePokemon target = opponents.getFirst();
        Pokemon defender = target.getBattlePokemon().getOriginalPokemon();
        boolean special = template.getDamageCategory() == DamageCategories.INSTANCE.getSPECIAL();
        double attack = special ? attacker.getSpecialAttack() : attacker.getAttack();
        double defence = Math.max(1, special ? defender.getSpecialDefence() : defender.getDefence());
        double base = ((2.0 * attacker.getLevel() / 5.0 + 2.0) * template.getPower() * attack / defence) / 50.0 + 2.0;
        double modifier = attacker.getTypes().contains(template.getElementalType()) ? 1.5 : 1.0;
        for (ElementalType type : defender.getTypes()) {
            modifier *= AIUtility.INSTANCE.getDamageMultiplier(template.getElementalType(), type);
        }
        int amount = modifier == 0.0 ? 0 : Math.max(1, (int) Math.floor(base * modifier));
        this.damage(target, amount);
        return amount;
    }

    /** Host side: takes health from the active Pokémon; posts POKEMON_FAINTED when it reaches 0. Returns whether it fainted. */
    public boolean damage(ActiveBattlePokemon target, int amount) {
        Pokemon pokemon = target.getBattlePokemon().getOriginalPokemon();
        if (pokemon.isFainted()) {
            return true;
        }
        pokemon.setCurrentHealth(pokemon.getCurrentHealth() - amount);
        if (pokemon.isFainted()) {
            CobblemonEvents.POKEMON_FAINTED.post(new PokemonFaintedEvent(pokemon));
            return true;
        }
        return false;
    }

    /**
     * Host side: puts the team member with this UUID in the actor's active position. The battle id
     * moves from the old Pokémon's entity to the new one's (send it out first to have one).
     */
    public void switchIn(BattleActor actor, UUID pokemonUuid) {
        BattlePokemon next = actor.getPokemon(pokemonUuid);
        if (next == null) {
            throw new IllegalArgumentException("No Pokémon " + pokemonUuid + " in this team.");
        }
        ActiveBattlePokemon active = actor.getActivePokemon().getFirst();
        this.clearBattleId(active.getBattlePokemon().getOriginalPokemon().getEntity());
        active.setBattlePokemon(next);
        PokemonEntity newEntity = next.getOriginalPokemon().getEntity();
        if (newEntity != null) {
            newEntity.setBattleId(this.battleId);
        }
    }

    /** Host side: ends the battle: clears the battle ids, unregisters it and closes the players' battle screens. */
    public void end() {
        if (this.ended) {
            return;
        }
        this.ended = true;
        for (BattleActor actor : this.getActors()) {
            actor.clearRequest();
            for (BattlePokemon pokemon : actor.getPokemonList()) {
                this.clearBattleId(pokemon.getOriginalPokemon().getEntity());
            }
            if (actor instanceof WildBattleActor wild) {
                this.clearBattleId(wild.getEntity());
            }
        }
        BattleRegistry.unregister(this);
        for (BattleActor actor : this.getActors()) {
            if (actor instanceof PlayerBattleActor player) {
                player.closeBattleScreen();
            }
        }
    }

    /** Host side: ends the battle with this actor as the winner, then posts BATTLE_VICTORY. */
    public void end(BattleActor winner) {
        if (this.ended) {
            return;
        }
        this.end();
        // The event here carries only the battle and this one winner; Cobblemon's
        // BattleVictoryEvent also lists the losers and whether a wild Pokémon was captured.
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(this, List.of(winner)));
    }

    private void clearBattleId(PokemonEntity entity) {
        if (entity != null && this.battleId.equals(entity.getBattleId())) {
            entity.setBattleId(null);
        }
    }
}
