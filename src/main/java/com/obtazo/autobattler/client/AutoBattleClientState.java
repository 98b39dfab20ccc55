/*
 * Keeps the client's view of auto-battle per Pokemon and decides whether the Cobblemon battle
 * screen is hidden during a player-vs-wild battle. Server-sent states are cached by Pokemon UUID.
 * A toggle-on request opens a short pending window that counts as enabled until the server
 * answers. One Pokemon can be handed to manual control, and it is left out of every enabled check.
 * update(), updateBattleSwitchContinuation() and tick() use these checks to minimise the battle
 * and close BattleGUI, or to reopen a minimised battle once nothing asks for suppression. Prompt
 * flags and status counters are kept here for display.
 */
package com.obtazo.autobattler.client;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.obtazo.autobattler.autobattle.AutoBattlePokemonData;
import com.obtazo.autobattler.autobattle.AutoBattleState;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;

public final class AutoBattleClientState {
    /**
     * A toggle-on request keeps the battle screen hidden for up to 15 seconds while the server's
     * confirmation is outstanding.
     */
    private static final long PENDING_SUPPRESSION_WINDOW_MS = 15000L;
    /**
     * Server-confirmed states only, written by update() and emptied by clear(); readers fall back
     * to the Pokemon's stored data when an entry is absent.
     */
    private static final Map<UUID, AutoBattleState> STATES = new ConcurrentHashMap<>();
    /**
     * Only one Pokemon can be pending at a time, so a new toggle-on request replaces the previous
     * one and its window.
     */
    private static volatile UUID pendingSuppressionPokemon;
    private static volatile long pendingSuppressionUntilMs;
    /**
     * This Pokemon is skipped both by suppression checks and by findEnabledAutoBattlePokemonUuid,
     * so the player can pick its moves.
     */
    private static volatile UUID manualControlPokemon;
    private static volatile boolean promptHotkeyDisabledUntilReenabled;
    private static volatile boolean switchContinuationEnabled;
    private static volatile boolean switchContinuationVisible;
    private static volatile boolean lowHpPromptVisible;
    private static volatile String status = "Idle";
    private static volatile int battlesStarted;
    private static volatile int targetsSkipped;
    private static volatile int faints;
    private static volatile int catchPauses;

    private AutoBattleClientState() {
    }

    /**
     * currentlyEnabled true means the request turns auto-battle off, which drops any pending
     * window for that Pokemon. A request to turn it on releases manual control, re-arms the prompt
     * hotkey and starts a window. For example, a call at 1000 ms suppresses until 16000 ms.
     */
    public static void requestToggle(UUID pokemonUuid, boolean currentlyEnabled) {
        if (currentlyEnabled) {
            clearPendingSuppression(pokemonUuid);
            // Toggling off during a wild battle hands this Pokemon over to manual control
            if (pokemonUuid != null && hasPvWBattle()) {
                manualControlPokemon = pokemonUuid;
            }
            return;
        }

        manualControlPokemon = null;
        promptHotkeyDisabledUntilReenabled = false;
        pendingSuppressionPokemon = pokemonUuid;
        pendingSuppressionUntilMs = System.currentTimeMillis() + PENDING_SUPPRESSION_WINDOW_MS;
    }

    /**
     * Called with a server-confirmed state, so any pending window for this Pokemon is finished
     * either way.
     */
    public static void update(UUID pokemonUuid, AutoBattleState state) {
        STATES.put(pokemonUuid, state);

        // When auto-battle disables, release manual control
        if (!state.enabled() && pokemonUuid != null && pokemonUuid.equals(manualControlPokemon)) {
            manualControlPokemon = null;
        }

        clearPendingSuppression(pokemonUuid);
        // An enabled state hides the battle at once; a disabled one only reopens it if no other
        // Pokemon still calls for suppression.
        if (state.enabled()) {
            promptHotkeyDisabledUntilReenabled = false;
            minimizeBattleGuiIfOpen();
            return;
        }

        // A visible switch-continuation prompt keeps the minimised battle hidden, and
        // updateBattleSwitchContinuation reopens it once that prompt goes away.
        if (!shouldSuppressBattleScreen() && !switchContinuationVisible) {
            revealLingeringBattleScreen();
        }
    }

    public static void updateBattleSwitchContinuation(boolean visible, boolean enabled) {
        switchContinuationVisible = visible;
        // The continuation choice can only be on while its prompt is visible; hiding the prompt
        // always turns it off.
        switchContinuationEnabled = visible && enabled;
        if (!visible && !shouldSuppressBattleScreen()) {
            revealLingeringBattleScreen();
        }
    }

    public static void clear() {
        STATES.clear();
        pendingSuppressionPokemon = null;
        pendingSuppressionUntilMs = 0L;
        manualControlPokemon = null;
        promptHotkeyDisabledUntilReenabled = false;
        switchContinuationEnabled = false;
        switchContinuationVisible = false;
        lowHpPromptVisible = false;
        status = "Idle";
        battlesStarted = 0;
        targetsSkipped = 0;
        faints = 0;
        catchPauses = 0;
    }

    /**
     * Cached server state wins over the Pokemon's stored data, so a freshly confirmed change is
     * seen before the stored copy catches up.
     */
    public static boolean isEnabled(Pokemon pokemon) {
        if (pokemon == null) {
            return false;
        }

        AutoBattleState cached = STATES.get(pokemon.getUuid());
        if (cached != null) {
            return cached.enabled();
        }

        return AutoBattlePokemonData.read(pokemon).enabled();
    }

    public static AutoBattleState getState(Pokemon pokemon) {
        if (pokemon == null) {
            return AutoBattleState.defaults();
        }
        AutoBattleState cached = STATES.get(pokemon.getUuid());
        return cached != null ? cached : AutoBattlePokemonData.read(pokemon);
    }

    /**
     * Passes true, so a check made after the pending window has lapsed also clears that window.
     */
    public static boolean shouldSuppressBattleScreen() {
        return shouldSuppressBattleScreenInternal(true);
    }

    /**
     * Unlike shouldSuppressBattleScreen, a live pending window counts here even when the pending
     * Pokemon is not among the battle actor's Pokemon.
     */
    public static boolean shouldSuppressBattleScreenOnOpen() {
        if (shouldSuppressBattleScreenInternal(true)) {
            return true;
        }
        // Also suppress while a toggle-on is still waiting for server confirmation
        return hasPendingSuppression(true);
    }

    public static void tick() {
        // Outside a wild battle the per-battle prompt flags and manual control are reset, so they
        // never carry into the next battle.
        if (!hasPvWBattle()) {
            switchContinuationVisible = false;
            switchContinuationEnabled = false;
            lowHpPromptVisible = false;
            manualControlPokemon = null;
        }

        // When an open BattleGUI was just closed there is nothing left to reveal this tick.
        if (enforceBattleScreenSuppression()) {
            return;
        }

        // Passes false so an expired window is not cleared here, and this reveal check runs again
        // on later ticks until a check with expiry clears it.
        if (pendingSuppressionPokemon != null && !shouldSuppressBattleScreenInternal(false)) {
            revealLingeringBattleScreen();
        }
    }

    public static boolean isSwitchContinuationEnabled() {
        return switchContinuationEnabled;
    }

    public static void setSwitchContinuationEnabled(boolean enabled) {
        switchContinuationEnabled = enabled;
    }

    public static void updateLowHpPrompt(boolean visible) {
        lowHpPromptVisible = visible;
    }

    public static boolean isLowHpPromptVisible() {
        return lowHpPromptVisible;
    }

    public static void updateStatus(String nextStatus, int nextBattlesStarted, int nextTargetsSkipped, int nextFaints, int nextCatchPauses) {
        status = nextStatus;
        battlesStarted = nextBattlesStarted;
        targetsSkipped = nextTargetsSkipped;
        faints = nextFaints;
        catchPauses = nextCatchPauses;
    }

    public static String getStatus() { return status; }
    public static int getBattlesStarted() { return battlesStarted; }
    public static int getTargetsSkipped() { return targetsSkipped; }
    public static int getFaints() { return faints; }
    public static int getCatchPauses() { return catchPauses; }

    /**
     * Shown only when the prompt is visible and the battle is waiting on a forced switch as its
     * first unanswered request.
     */
    public static boolean shouldShowSwitchContinuationToggle() {
        if (!switchContinuationVisible) {
            return false;
        }

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null || !battle.isPvW() || !battle.getMustChoose()) {
            return false;
        }

        SingleActionRequest request = battle.getFirstUnansweredRequest();
        return request != null && request.getForceSwitch();
    }

    /**
     * Battle Pokemon are checked first, using only cached server state. If none match, the party
     * is checked with isEnabled, which also reads stored data. The first match in iteration order
     * is returned, or null.
     */
    public static UUID findEnabledAutoBattlePokemonUuid() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        class_310 client = class_310.method_1551();
        if (battle != null && client != null && client.field_1724 != null) {
            ClientBattleActor actor = battle.getParticipatingActor(client.field_1724.method_5667());
            if (actor != null) {
                for (Pokemon pokemon : actor.getPokemon()) {
                    if (pokemon == null) {
                        continue;
                    }

                    // Only server-confirmed state counts here; Pokemon under manual control are skipped.
                    if (isServerEnabled(pokemon.getUuid()) && !pokemon.getUuid().equals(manualControlPokemon)) {
                        return pokemon.getUuid();
                    }
                }
            }
        }

        ClientParty party = CobblemonClient.INSTANCE.getStorage().getParty();
        if (party == null) {
            return null;
        }

        for (Pokemon pokemon : party) {
            if (pokemon != null && isEnabled(pokemon)
                && !pokemon.getUuid().equals(manualControlPokemon)) {
                return pokemon.getUuid();
            }
        }

        return null;
    }

    public static boolean hasActiveAutoBattle() {
        return findEnabledAutoBattlePokemonUuid() != null;
    }

    public static boolean hasPvWBattle() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        return battle != null && battle.isPvW();
    }

    /**
     * Cleared again by requestToggle when turning auto-battle on, and by update() when an enabled
     * state arrives.
     */
    public static boolean isPromptHotkeyDisabled() {
        return promptHotkeyDisabledUntilReenabled;
    }

    public static void disablePromptHotkeyUntilReenabled() {
        promptHotkeyDisabledUntilReenabled = true;
    }

    /**
     * Opens the Cobblemon battle UI for the current wild battle so the
     * player can pick moves manually, without changing auto-battle state.
     */
    public static void openManualBattleUi() {
        class_310 client = class_310.method_1551();
        if (client == null) return;

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null || !battle.isPvW()) return;

        // Unminimises the battle and opens a BattleGUI only if one is not already the current
        // screen.
        battle.setMinimised(false);
        if (!(client.field_1755 instanceof BattleGUI)) {
            client.method_1507(new BattleGUI());
        }
    }

    /**
     * Reverses openManualBattleUi: minimises the wild battle and closes BattleGUI if it is
     * showing.
     */
    public static void resumeAutoBattleUiSuppression() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle != null && battle.isPvW()) {
            battle.setMinimised(true);
        }

        if (client.field_1755 instanceof BattleGUI) {
            client.method_1507(null);
        }
    }

    /**
     * Returns true only when it actually closed an open BattleGUI because suppression applies.
     */
    private static boolean enforceBattleScreenSuppression() {
        class_310 client = class_310.method_1551();
        if (client == null || !(client.field_1755 instanceof BattleGUI)) {
            return false;
        }

        if (!shouldSuppressBattleScreenOnOpen()) {
            return false;
        }

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle != null && battle.isPvW()) {
            battle.setMinimised(true);
        }

        client.method_1507(null);
        return true;
    }

    /**
     * True when the player takes part in a wild battle and any of their battle Pokemon, other than
     * the manual-control one, is server-enabled or pending. Every missing client, player, battle
     * or actor gives false.
     */
    private static boolean shouldSuppressBattleScreenInternal(boolean expirePendingWindow) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return false;
        }

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null || !battle.isPvW()) {
            return false;
        }

        ClientBattleActor actor = battle.getParticipatingActor(client.field_1724.method_5667());
        if (actor == null) {
            return false;
        }

        for (Pokemon pokemon : actor.getPokemon()) {
            if (pokemon != null && !pokemon.getUuid().equals(manualControlPokemon) && (isServerEnabled(pokemon.getUuid()) || isPendingSuppressionFor(pokemon.getUuid(), expirePendingWindow))) {
                return true;
            }
        }

        return false;
    }

    private static boolean isServerEnabled(UUID pokemonUuid) {
        AutoBattleState state = STATES.get(pokemonUuid);
        return state != null && state.enabled();
    }

    /**
     * Does nothing unless the wild battle is minimised, so a battle already on screen is left
     * alone.
     */
    private static void revealLingeringBattleScreen() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null || !battle.isPvW()) {
            return;
        }

        if (!battle.getMinimised()) {
            return;
        }

        battle.setMinimised(false);
        if (!(client.field_1755 instanceof BattleGUI)) {
            client.method_1507(new BattleGUI());
        }
    }

    private static void minimizeBattleGuiIfOpen() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null || !battle.isPvW()) {
            return;
        }

        battle.setMinimised(true);
        if (client.field_1755 instanceof BattleGUI) {
            client.method_1507(null);
        }
    }

    private static boolean isPendingSuppressionFor(UUID pokemonUuid, boolean expirePendingWindow) {
        if (pokemonUuid == null) {
            return false;
        }

        UUID pendingUuid = pendingSuppressionPokemon;
        if (pendingUuid == null) {
            return false;
        }

        if (!hasPendingSuppression(expirePendingWindow)) {
            return false;
        }

        return pendingUuid.equals(pokemonUuid);
    }

    /**
     * The comparison is strict. With an end of 16000 ms, a check at exactly 16000 is still pending
     * and one at 16001 is not. Only callers passing true reset the lapsed fields.
     */
    private static boolean hasPendingSuppression(boolean expirePendingWindow) {
        if (pendingSuppressionPokemon == null) {
            return false;
        }

        if (System.currentTimeMillis() > pendingSuppressionUntilMs) {
            if (expirePendingWindow) {
                pendingSuppressionPokemon = null;
                pendingSuppressionUntilMs = 0L;
            }
            return false;
        }

        return true;
    }

    /**
     * Clears only when the UUID matches the pending one, so news about another Pokemon leaves that
     * window running.
     */
    private static void clearPendingSuppression(UUID pokemonUuid) {
        if (pokemonUuid == null) {
            return;
        }

        if (pokemonUuid.equals(pendingSuppressionPokemon)) {
            pendingSuppressionPokemon = null;
            pendingSuppressionUntilMs = 0L;
        }
    }
}
