/*
 * Wires the mod's custom packets in both directions. registerServer declares every payload type,
 * both client-to-server and server-to-client, and installs server receivers that pass each decoded
 * request and its sending player to AutoBattleManager. registerClient installs client receivers
 * that copy server updates into AutoBattleClientState. The send helpers build the outgoing
 * packets: four are called on the client to send requests, and four on the server to push state,
 * status and prompt updates to one player. registerClient declares no payload types itself, so it
 * depends on the types registered in registerServer.
 */
package com.obtazo.autobattler.network;

import com.obtazo.autobattler.autobattle.AutoBattleManager;
import com.obtazo.autobattler.autobattle.AutoBattleState;
import com.obtazo.autobattler.client.AutoBattleClientState;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class AutoBattleNetworking {
    private AutoBattleNetworking() {}

    /**
     * Registers four client-to-server types and four server-to-client types, then one receiver for
     * each client-to-server type. Each receiver wraps its work in context.server().execute, so the
     * manager runs on the server thread and not on the network thread that decoded the packet. The
     * player always comes from the connection context, never from the payload.
     */
    public static void registerServer() {
        PayloadTypeRegistry.playC2S().register(ToggleAutoBattlePayload.ID, ToggleAutoBattlePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UpdateAutoBattleSettingsPayload.ID, UpdateAutoBattleSettingsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetBattleSwitchContinuationPayload.ID, SetBattleSwitchContinuationPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RespondLowHpPromptPayload.ID, RespondLowHpPromptPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AutoBattleStatePayload.ID, AutoBattleStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BattleSwitchContinuationStatePayload.ID, BattleSwitchContinuationStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AutoBattleStatusPayload.ID, AutoBattleStatusPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LowHpPromptPayload.ID, LowHpPromptPayload.CODEC);

        // The toggle packet carries only the Pokémon UUID, so handleToggleRequest gets no on/off
        // value from the client.
        ServerPlayNetworking.registerGlobalReceiver(ToggleAutoBattlePayload.ID, (payload, context) ->
                context.server().execute(() -> AutoBattleManager.handleToggleRequest(context.player(), payload.pokemonUuid())));
        // The whole payload is passed on unchanged, and none of its fields are checked here.
        ServerPlayNetworking.registerGlobalReceiver(UpdateAutoBattleSettingsPayload.ID, (payload, context) ->
                context.server().execute(() -> AutoBattleManager.handleSettingsUpdate(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(SetBattleSwitchContinuationPayload.ID, (payload, context) ->
                context.server().execute(() -> AutoBattleManager.handleBattleSwitchContinuation(context.player(), payload.enabled())));
        ServerPlayNetworking.registerGlobalReceiver(RespondLowHpPromptPayload.ID, (payload, context) ->
                context.server().execute(() -> AutoBattleManager.handleLowHpPromptResponse(context.player(), payload.openManualBattleUi())));
    }

    /**
     * Adds receivers only for the four server-to-client types. Each defers to
     * context.client().execute, so AutoBattleClientState is only changed on the client thread.
     */
    public static void registerClient() {
        // toState turns the payload's enum name strings back into enums, falling back to defaults,
        // before the client state sees the values.
        ClientPlayNetworking.registerGlobalReceiver(AutoBattleStatePayload.ID, (payload, context) ->
                context.client().execute(() -> AutoBattleClientState.update(payload.pokemonUuid(), payload.toState())));
        ClientPlayNetworking.registerGlobalReceiver(BattleSwitchContinuationStatePayload.ID, (payload, context) ->
                context.client().execute(() -> AutoBattleClientState.updateBattleSwitchContinuation(payload.visible(), payload.enabled())));
        ClientPlayNetworking.registerGlobalReceiver(AutoBattleStatusPayload.ID, (payload, context) ->
                context.client().execute(() -> AutoBattleClientState.updateStatus(
                        payload.status(),
                        payload.battlesStarted(),
                        payload.targetsSkipped(),
                        payload.faints(),
                        payload.catchPauses()
                )));
        ClientPlayNetworking.registerGlobalReceiver(LowHpPromptPayload.ID, (payload, context) ->
                context.client().execute(() -> AutoBattleClientState.updateLowHpPrompt(payload.visible())));
    }

    /**
     * Records the pending toggle in client state first, then sends the packet. currentlyEnabled
     * goes only to requestToggle and is not part of the packet.
     */
    public static void sendToggle(UUID pokemonUuid, boolean currentlyEnabled) {
        AutoBattleClientState.requestToggle(pokemonUuid, currentlyEnabled);
        ClientPlayNetworking.send(new ToggleAutoBattlePayload(pokemonUuid));
    }

    /**
     * Flattens the whole state into one settings payload, including the enabled flag. The UUID
     * says which Pokémon the settings belong to.
     */
    public static void sendSettings(UUID pokemonUuid, AutoBattleState state) {
        ClientPlayNetworking.send(UpdateAutoBattleSettingsPayload.fromState(pokemonUuid, state));
    }

    public static void sendBattleSwitchContinuation(boolean enabled) {
        ClientPlayNetworking.send(new SetBattleSwitchContinuationPayload(enabled));
    }

    public static void sendLowHpPromptResponse(boolean openManualBattleUi) {
        ClientPlayNetworking.send(new RespondLowHpPromptPayload(openManualBattleUi));
    }

    /**
     * Sends to a single player. The state's enums go over the wire as their name() strings.
     */
    public static void sendState(class_3222 player, UUID pokemonUuid, AutoBattleState state) {
        ServerPlayNetworking.send(player, AutoBattleStatePayload.fromState(pokemonUuid, state));
    }

    public static void sendBattleSwitchContinuationState(class_3222 player, boolean visible, boolean enabled) {
        ServerPlayNetworking.send(player, new BattleSwitchContinuationStatePayload(visible, enabled));
    }

    /**
     * Arguments follow the order status, battlesStarted, targetsSkipped, faints, catchPauses. The
     * client receiver passes them to updateStatus in that same order, so swapping two int
     * arguments here would silently swap the displayed counters.
     */
    public static void sendStatus(
            class_3222 player,
            String status,
            int battlesStarted,
            int targetsSkipped,
            int faints,
            int catchPauses
    ) {
        ServerPlayNetworking.send(player, new AutoBattleStatusPayload(
                status,
                battlesStarted,
                targetsSkipped,
                faints,
                catchPauses
        ));
    }

    public static void sendLowHpPrompt(class_3222 player, boolean visible) {
        ServerPlayNetworking.send(player, new LowHpPromptPayload(visible));
    }
}
