// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_3222;

/** The player's side of a battle. */
public final class PlayerBattleActor extends BattleActor {
    private final class_3222 player;
    private final List<ShowdownActionResponse> expectingPassActions = new ArrayList<>();

    public PlayerBattleActor(class_3222 player, List<BattlePokemon> team, BattlePokemon lead) {
        super(player.method_5667(), team, lead);
        this.player = player;
    }

    public class_3222 getPlayer() {
        return this.player;
    }

    /** Pokémon still being thrown out; send-outs here are instant, so none is. */
    public int getStillSendingOutCount() {
        return 0;
    }

    /** Passes the battle still expects from this actor; the host adds to it. */
    public List<ShowdownActionResponse> getExpectingPassActions() {
        return this.expectingPassActions;
    }

    /** On the player's client (if connected): open the battle screen, as the client does on battle start. */
    public void openBattleScreen() {
        class_310 client = this.player.client;
        if (client != null) {
            client.execute(() -> client.method_1507(new BattleGUI()));
        }
    }

    /** On the player's client (if connected): close a battle screen that is still open. */
    public void closeBattleScreen() {
        class_310 client = this.player.client;
        if (client != null) {
            client.execute(() -> {
                if (client.field_1755 instanceof BattleGUI) {
                    client.method_1507(null);
                }
            });
        }
    }
}
