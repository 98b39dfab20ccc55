/*
 * Client entry for the auto-battle mod. On start-up it registers client networking, loads saved
 * profiles and binds three keys (K, J and L), then does all its work from Fabric callbacks. Each
 * client tick first advances the shared AutoBattleClientState, then keeps the low-HP prompt and
 * the battle screen's continuation button in step with that state, ticks both range previews, and
 * only then reacts to key presses. The HUD callback draws the range preview and a one-line status
 * while auto-battle is active, and a disconnect clears the client state. Every decision reads
 * AutoBattleClientState; this class holds only the key bindings and the one button it adds.
 */
package com.obtazo.autobattler;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.obtazo.autobattler.client.AutoBattleClientState;
import com.obtazo.autobattler.client.AutoBattleLowHpPromptScreen;
import com.obtazo.autobattler.client.AutoBattleProfileManager;
import com.obtazo.autobattler.client.AutoBattlePromptScreen;
import com.obtazo.autobattler.client.AutoBattleRadiusPreview;
import com.obtazo.autobattler.client.AutoBattleSettingsScreen;
import com.obtazo.autobattler.network.AutoBattleNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class AutoBattlerClient implements ClientModInitializer {
    /**
     * One category shared by all three bindings.
     */
    private static final String KEY_CATEGORY = "category.autobattler";

    private class_304 settingsKey;
    private class_304 toggleKey;
    private class_304 promptKey;
    /**
     * Holds the button last added to a battle screen. It stays set after it is removed or after
     * the screen closes, which is why presence is checked against the screen's own button list and
     * not by null alone.
     */
    private class_4185 switchContinuationButton;

    @Override
    public void onInitializeClient() {
        AutoBattleNetworking.registerClient();
        AutoBattleProfileManager.load();
        this.settingsKey = KeyBindingHelper.registerKeyBinding(new class_304("key.autobattler.settings", GLFW.GLFW_KEY_K, KEY_CATEGORY));
        this.toggleKey = KeyBindingHelper.registerKeyBinding(new class_304("key.autobattler.toggle", GLFW.GLFW_KEY_J, KEY_CATEGORY));
        this.promptKey = KeyBindingHelper.registerKeyBinding(new class_304("key.autobattler.prompt", GLFW.GLFW_KEY_L, KEY_CATEGORY));

        // The order matters: state ticks first, so the prompt and the button see this tick's
        // values, and keys come last, so a screen a key opens is synced on the next tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            AutoBattleClientState.tick();
            this.syncLowHpPrompt(client);
            // The method returns at once unless client.field_1755 is a BattleGUI; instanceof is
            // also false for null.
            this.syncSwitchContinuationButton(client.field_1755);
            AutoBattleRadiusPreview.tick();
            AutoBattleSettingsScreen.tickRangePreview(client);
            this.handleKeys(client);
        });
        // Syncing after init gives a freshly opened battle screen the button straight away,
        // instead of only on the next tick.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> this.syncSwitchContinuationButton(screen));
        HudRenderCallback.EVENT.register(this::renderHud);
        // Clearing on disconnect resets the status to Idle and zeroes the counters, so the next
        // connection starts from the cleared state.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> AutoBattleClientState.clear());
    }

    private void handleKeys(class_310 client) {
        // Each loop handles one press for every time method_1436 returns true, so two presses in
        // one tick act twice. With the selected slot empty, the settings and toggle presses are
        // used up and dropped.
        while (this.settingsKey.method_1436()) {
            Pokemon pokemon = selectedPokemon();
            if (pokemon != null) {
                client.method_1507(new AutoBattleSettingsScreen(client.field_1755, pokemon));
            }
        }
        while (this.toggleKey.method_1436()) {
            Pokemon pokemon = selectedPokemon();
            if (pokemon != null) {
                // The flag sent is the Pokémon's current state as the client sees it, not the
                // wanted one. The low-HP test sends false to turn auto-battle on.
                AutoBattleNetworking.sendToggle(pokemon.getUuid(), AutoBattleClientState.isEnabled(pokemon));
            }
        }
        while (this.promptKey.method_1436()) {
            // The prompt opens only during an active auto-battle and while the hotkey is not
            // disabled. After a No answer it stays disabled until the toggle is used again.
            if (AutoBattleClientState.hasActiveAutoBattle() && !AutoBattleClientState.isPromptHotkeyDisabled()) {
                client.method_1507(new AutoBattlePromptScreen(client.field_1755));
            }
        }
    }

    /** Opens the low-HP prompt over the current screen while the server shows it; closes it once hidden. */
    private void syncLowHpPrompt(class_310 client) {
        // Runs every tick. Opening the prompt saves the current screen as its return target, and
        // closing goes through method_25419, which the prompt overrides to return there.
        boolean open = client.field_1755 instanceof AutoBattleLowHpPromptScreen;
        // The open check stops a visible prompt from being opened again on top of itself every
        // tick.
        if (AutoBattleClientState.isLowHpPromptVisible() && !open) {
            client.method_1507(new AutoBattleLowHpPromptScreen(client.field_1755));
        } else if (!AutoBattleClientState.isLowHpPromptVisible() && open) {
            client.field_1755.method_25419();
        }
    }

    /**
     * Keeps the continuation button on an open battle screen in step with the forced-switch choice:
     * run after the screen's init and on every client tick, since the choice often arrives while the
     * screen is already open. It adds or removes the button and refreshes its ON/OFF label (also
     * after a press).
     */
    private void syncSwitchContinuationButton(class_437 screen) {
        if (!(screen instanceof BattleGUI)) {
            return;
        }
        boolean shown = AutoBattleClientState.shouldShowSwitchContinuationToggle();
        // A leftover button from an earlier screen does not count as present, because it is not in
        // this screen's list.
        boolean present = this.switchContinuationButton != null && Screens.getButtons(screen).contains(this.switchContinuationButton);
        // There are three cases: needed but missing adds a new button, present but not needed
        // removes it, and needed and present only refreshes the label. The last case is how a
        // press's new ON/OFF value shows on the next tick.
        if (shown && !present) {
            this.switchContinuationButton = class_4185.method_46430(switchContinuationLabel(), button -> {
                // The client flag flips first, then the new value is sent, so the next label
                // refresh reads the updated state.
                boolean enabled = !AutoBattleClientState.isSwitchContinuationEnabled();
                AutoBattleClientState.setSwitchContinuationEnabled(enabled);
                AutoBattleNetworking.sendBattleSwitchContinuation(enabled);
            }).method_46434(screen.field_22789 - 158, 8, 150, 20).method_46431();
            Screens.getButtons(screen).add(this.switchContinuationButton);
        } else if (!shown && present) {
            Screens.getButtons(screen).remove(this.switchContinuationButton);
        } else if (shown) {
            this.switchContinuationButton.method_25355(switchContinuationLabel());
        }
    }

    private static class_2561 switchContinuationLabel() {
        return class_2561.method_43470("Auto-Battle After Switch: " + (AutoBattleClientState.isSwitchContinuationEnabled() ? "ON" : "OFF"));
    }

    private void renderHud(class_332 context, float tickDelta) {
        // The range preview HUD is drawn on every frame; only the status line depends on an active
        // auto-battle.
        AutoBattleSettingsScreen.renderRangePreviewHud(context, tickDelta);
        class_310 client = class_310.method_1551();
        if (client == null || !AutoBattleClientState.hasActiveAutoBattle()) {
            return;
        }
        // The example and the tests find this line by its "Auto-Battle:" prefix and compare its
        // exact text, so changing the format breaks them.
        String line = "Auto-Battle: " + AutoBattleClientState.getStatus()
                + " | Battles: " + AutoBattleClientState.getBattlesStarted()
                + " | Skipped: " + AutoBattleClientState.getTargetsSkipped()
                + " | Faints: " + AutoBattleClientState.getFaints()
                + " | Catch pauses: " + AutoBattleClientState.getCatchPauses();
        context.method_27535(client.field_1772, class_2561.method_43470(line), 4, 4, 0xFFFFFF);
    }

    /**
     * Returns null when the client has no party yet. Otherwise it returns whatever party.get gives
     * for the selected slot, which the callers still null-check.
     */
    private static Pokemon selectedPokemon() {
        ClientParty party = CobblemonClient.INSTANCE.getStorage().getParty();
        return party == null ? null : party.get(CobblemonClient.INSTANCE.getStorage().getSelectedSlot());
    }
}
