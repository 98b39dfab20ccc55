// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.storage.ClientStorage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();

    private final ClientStorage storage = new ClientStorage();
    private final Map<UUID, ClientBattle> battles = new ConcurrentHashMap<>();

    private CobblemonClient() {
    }

    public ClientStorage getStorage() {
        return this.storage;
    }

    /** The battle the server runs for the client's player, or null; the same object for as long as that battle lasts. */
    public ClientBattle getBattle() {
        this.battles.keySet().removeIf(battleId -> BattleRegistry.getBattle(battleId) == null);
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return null;
        }
        UUID playerUuid = client.field_1724.method_5667();
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayerId(playerUuid);
        if (battle == null) {
            return null;
        }
        return this.battles.computeIfAbsent(battle.getBattleId(), ignored -> new ClientBattle(battle, playerUuid));
    }
}
