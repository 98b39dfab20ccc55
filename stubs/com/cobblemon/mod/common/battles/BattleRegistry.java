// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/** The battles going on, by battle id. */
public final class BattleRegistry {
    private static final Map<UUID, PokemonBattle> BATTLES = new ConcurrentHashMap<>();

    private BattleRegistry() {
    }

    public static void register(PokemonBattle battle) {
        BATTLES.put(battle.getBattleId(), battle);
    }

    public static void unregister(PokemonBattle battle) {
        BATTLES.remove(battle.getBattleId());
    }

    public static PokemonBattle getBattle(UUID battleId) {
        return BATTLES.get(battleId);
    }

    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        return getBattleByParticipatingPlayerId(player.method_5667());
    }

    /** Host side: the battle a player with this UUID takes part in, or null. */
    public static PokemonBattle getBattleByParticipatingPlayerId(UUID playerUuid) {
        for (PokemonBattle battle : BATTLES.values()) {
            for (BattleActor actor : battle.getActors()) {
                if (actor instanceof PlayerBattleActor && actor.getUuid().equals(playerUuid)) {
                    return battle;
                }
            }
        }
        return null;
    }
}
