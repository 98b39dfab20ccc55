// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionRequest;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.SwitchActionResponse;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.exception.IllegalActionChoiceException;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One participant of a battle: its team, its one active Pokémon, and the request it must answer.
 * The host gives the request (sendRequest, requestMove, requestSwitch), reads getResponses after
 * the actor chose, applies them and calls clearRequest.
 */
public abstract class BattleActor {
    private final UUID uuid;
    private final List<BattlePokemon> pokemonList;
    private final List<ActiveBattlePokemon> activePokemon = new ArrayList<>();
    private final List<ShowdownActionResponse> responses = new ArrayList<>();
    private BattleSide side;
    private ShowdownActionRequest request;
    private boolean mustChoose;

    protected BattleActor(UUID uuid, List<BattlePokemon> pokemonList, BattlePokemon lead) {
        this.uuid = uuid;
        this.pokemonList = List.copyOf(pokemonList);
        // An actor here always has exactly one active slot, unlike Cobblemon, where doubles and
        // triples formats give an actor several.
        this.activePokemon.add(new ActiveBattlePokemon(this, 0, lead));
    }

    /** The player's UUID for a player, the Pokémon's UUID for a wild Pokémon. */
    public UUID getUuid() {
        return this.uuid;
    }

    public List<BattlePokemon> getPokemonList() {
        return this.pokemonList;
    }

    /** The team member with this UUID, or null. */
    public BattlePokemon getPokemon(UUID pokemonUuid) {
        for (BattlePokemon pokemon : this.pokemonList) {
            if (pokemon.getUuid().equals(pokemonUuid)) {
                return pokemon;
            }
        }
        return null;
    }

    public List<ActiveBattlePokemon> getActivePokemon() {
        return this.activePokemon;
    }

    public BattleSide getSide() {
        return this.side;
    }

    /** Set by BattleSide. */
    public void setSide(BattleSide side) {
        this.side = side;
    }

    public PokemonBattle getBattle() {
        return this.side == null ? null : this.side.getBattle();
    }

    public ShowdownActionRequest getRequest() {
        return this.request;
    }

    public boolean getMustChoose() {
        return this.mustChoose;
    }

    public List<ShowdownActionResponse> getResponses() {
        return List.copyOf(this.responses);
    }

    /**
     * Stores the actor's choices and ends its need to choose. Throws for a move the active Pokémon
     * does not know, or a switch to a Pokémon not in the team or fainted.
     */
    public void setActionResponses(List<ShowdownActionResponse> responses) {
        for (ShowdownActionResponse response : responses) {
            if (response instanceof MoveActionResponse move) {
                Pokemon active = this.activePokemon.isEmpty() ? null
                        : this.activePokemon.getFirst().getBattlePokemon().getOriginalPokemon();
                if (active == null || active.getMoveSet().get(move.getMoveName()) == null) {
                    throw new IllegalActionChoiceException("The active Pokémon does not know " + move.getMoveName() + ".");
                }
            } else if (response instanceof SwitchActionResponse change) {
                BattlePokemon next = this.getPokemon(change.getNewPokemonId());
                if (next == null) {
                    throw new IllegalActionChoiceException("No Pokémon " + change.getNewPokemonId() + " in this team.");
                }
                if (next.getOriginalPokemon().isFainted()) {
                    throw new IllegalActionChoiceException(next.getOriginalPokemon() + " has fainted.");
                }
            }
        }
        // The choices are only kept for the host to read through getResponses; in Cobblemon,
        // setActionResponses passes the validated choices on to Showdown to run the turn.
        this.responses.clear();
        this.responses.addAll(responses);
        this.mustChoose = false;
    }

    /** Host side: gives the actor a request to answer. */
    public void sendRequest(ShowdownActionRequest request) {
        this.request = request;
        this.responses.clear();
        this.mustChoose = true;
    }

    /** Host side: asks for a move of the active Pokémon, offering its moves with their PP. */
    public ShowdownActionRequest requestMove() {
        List<InBattleMove> moves = new ArrayList<>();
        Pokemon active = this.activePokemon.getFirst().getBattlePokemon().getOriginalPokemon();
        for (Move move : active.getMoveSet()) {
            moves.add(new InBattleMove(move.getName(), move.getCurrentPp(), move.getMaxPp(), false, false));
        }
        ShowdownActionRequest request = new ShowdownActionRequest(List.of(new ShowdownMoveset(moves)), List.of(false), false);
        this.sendRequest(request);
        return request;
    }

    /** Host side: asks for a switch, as after the active Pokémon fainted. */
    public ShowdownActionRequest requestSwitch() {
        ShowdownActionRequest request = new ShowdownActionRequest(List.of(), List.of(true), false);
        this.sendRequest(request);
        return request;
    }

    /** Host side: after applying the responses, nothing is asked any more. */
    public void clearRequest() {
        this.request = null;
        this.responses.clear();
        this.mustChoose = false;
    }
}
