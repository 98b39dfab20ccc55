// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.WildBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;

public final class BattleBuilder {
    public static final BattleBuilder INSTANCE = new BattleBuilder();

    private BattleBuilder() {
    }

    /**
     * Starts a one-on-one battle between the player's party (led by the given Pokémon) and a wild
     * Pokémon. Fails when the player already battles, the wild entity is in a battle, or the lead
     * is not in the party or has fainted. healFirst heals the party first; cloneParties is not
     * modelled (the party's own Pokémon battle).
     */
    public BattleStartResult pve(class_3222 player, PokemonEntity wild, UUID leadingPokemonUuid, BattleFormat format,
                                 boolean cloneParties, boolean healFirst, float fleeDistance) {
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
            return new FailedBattleStart("The player is already in a battle.");
        }
        if (wild.getPokemon() == null || wild.getBattleId() != null) {
            return new FailedBattleStart("The wild Pokémon is already in a battle.");
        }
        List<BattlePokemon> team = new ArrayList<>();
        BattlePokemon lead = null;
        for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (pokemon == null) {
                continue;
            }
            if (healFirst) {
                pokemon.heal();
            }
            BattlePokemon battlePokemon = new BattlePokemon(pokemon);
            team.add(battlePokemon);
            if (pokemon.getUuid().equals(leadingPokemonUuid)) {
                lead = battlePokemon;
            }
        }
        if (lead == null) {
            return new FailedBattleStart("The leading Pokémon is not in the party.");
        }
        if (lead.getOriginalPokemon().isFainted()) {
            return new FailedBattleStart("The leading Pokémon has fainted.");
        }

        PlayerBattleActor playerActor = new PlayerBattleActor(player, team, lead);
        PokemonBattle battle = new PokemonBattle(
                format,
                new BattleSide("p1", playerActor),
                new BattleSide("p2", new WildBattleActor(wild)),
                true,
                fleeDistance);
        BattleRegistry.register(battle);
        wild.setBattleId(battle.getBattleId());
        PokemonEntity leadEntity = lead.getOriginalPokemon().getEntity();
        if (leadEntity != null) {
            leadEntity.setBattleId(battle.getBattleId());
        }
        playerActor.openBattleScreen();
        return new SuccessfulBattleStart(battle);
    }
}
