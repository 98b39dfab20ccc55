// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ShowdownActionRequest;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The client's view of a server battle in which its player takes part (one process, so it reads
 * the server battle directly), plus the client-only minimised flag.
 */
public final class ClientBattle {
    private final PokemonBattle battle;
    private final UUID playerUuid;
    private boolean minimised;

    public ClientBattle(PokemonBattle battle, UUID playerUuid) {
        this.battle = battle;
        this.playerUuid = playerUuid;
    }

    public UUID getBattleId() {
        return this.battle.getBattleId();
    }

    public boolean isPvW() {
        return this.battle.isPvW();
    }

    private BattleActor ownActor() {
        for (BattleActor actor : this.battle.getActors()) {
            if (actor.getUuid().equals(this.playerUuid)) {
                return actor;
            }
        }
        return null;
    }

    /** True while the player's actor has a request it has not answered. */
    public boolean getMustChoose() {
        BattleActor actor = this.ownActor();
        return actor != null && actor.getMustChoose();
    }

    /** The player's unanswered request, or null. */
    public SingleActionRequest getFirstUnansweredRequest() {
        BattleActor actor = this.ownActor();
        if (actor == null || !actor.getMustChoose() || !actor.getResponses().isEmpty()) {
            return null;
        }
        ShowdownActionRequest request = actor.getRequest();
        if (request == null) {
            return null;
        }
        boolean forceSwitch = request.getForceSwitch() != null
                && request.getForceSwitch().stream().anyMatch(Boolean.TRUE::equals);
        return new SingleActionRequest(forceSwitch);
    }

    /** The participant with this UUID (a player's UUID or a wild Pokémon's), or null. */
    public ClientBattleActor getParticipatingActor(UUID uuid) {
        for (BattleActor actor : this.battle.getActors()) {
            if (actor.getUuid().equals(uuid)) {
                List<Pokemon> pokemon = new ArrayList<>();
                for (BattlePokemon battlePokemon : actor.getPokemonList()) {
                    pokemon.add(battlePokemon.getOriginalPokemon());
                }
                return new ClientBattleActor(uuid, pokemon);
            }
        }
        return null;
    }

    public boolean getMinimised() {
        return this.minimised;
    }

    public void setMinimised(boolean minimised) {
        this.minimised = minimised;
    }
}
