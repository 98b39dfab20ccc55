/*
 * Runs per-player auto-battling on the server. One shared instance listens to server ticks,
 * connection events and Cobblemon events, and keeps all per-player state in maps keyed by player
 * UUID. On every tick it maintains the post-faint switch continuation and the low-HP prompt. Every
 * SCAN_INTERVAL_TICKS it checks the one enabled party Pokemon against its stop conditions, then
 * plays its battle turn, counts down a cooldown, or searches for and starts a new wild battle.
 * Send-out, recall, faint and client packets update the same maps, and each state change is pushed
 * back to the client together with the session counters.
 */
package com.obtazo.autobattler.autobattle;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonRecallEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonSentEvent;
import com.cobblemon.mod.common.api.events.pokemon.RidePokemonEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleBuilder;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.BattleStartResult;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.ShowdownActionRequest;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.SuccessfulBattleStart;
import com.cobblemon.mod.common.battles.SwitchActionResponse;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.exception.IllegalActionChoiceException;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.obtazo.autobattler.network.AutoBattleNetworking;
import com.obtazo.autobattler.network.UpdateAutoBattleSettingsPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class AutoBattleManager {
    /**
     * The only instance. The static handle methods and the callbacks registered in initialize all
     * forward to it, so every player's state lives in these shared maps.
     */
    private static final AutoBattleManager INSTANCE = new AutoBattleManager();
    /**
     * A full scan runs when the server tick count is a multiple of this. Cooldowns are also
     * counted down in steps of this size, one step per scan.
     */
    private static final int SCAN_INTERVAL_TICKS = 20;
    /**
     * Set when a tracked battle is found to be over. At 20 ticks per scan, 60 takes three counting
     * scans (60 to 40, 40 to 20, 20 to 0) before the fourth scan may search again.
     */
    private static final int POST_BATTLE_COOLDOWN_TICKS = 60;

    /**
     * Maps the player to the Pokemon UUID the scan works on. The scan does nothing for a player
     * who has no entry here.
     */
    private final Map<UUID, UUID> activePokemonByPlayer = new HashMap<>();
    /**
     * The last Pokemon seen sent out for each player. isCurrentlyOut requires the active Pokemon
     * to match it. Recall and faint remove it only while it still names that Pokemon.
     */
    private final Map<UUID, UUID> lastSentOutPokemonByPlayer = new HashMap<>();
    /**
     * Ticks left before the next search. A missing entry counts as zero through getOrDefault.
     */
    private final Map<UUID, Integer> cooldownByPlayer = new HashMap<>();
    /**
     * The battle id last started or joined for the player. It is used to notice that a battle has
     * ended, which starts the cooldown, and to credit BATTLE_VICTORY only to battles this code
     * follows.
     */
    private final Map<UUID, UUID> trackedBattleByPlayer = new HashMap<>();
    /**
     * An open decision after the auto-battling Pokemon fainted in a wild battle: whether the next
     * Pokemon keeps auto-battling, and whether the client shows that choice.
     */
    private final Map<UUID, SwitchContinuationContext> switchContinuationByPlayer = new HashMap<>();
    /**
     * The pending low-HP prompt for each player, tied to one battle id and one Pokemon.
     */
    private final Map<UUID, LowHpPromptContext> lowHpPromptByPlayer = new HashMap<>();
    /**
     * The battle id in which the player chose to keep auto-battling at low HP. The prompt is not
     * raised again in that battle while HP stays below the threshold.
     */
    private final Map<UUID, UUID> lowHpPromptDismissedBattleByPlayer = new HashMap<>();
    /**
     * Status text and counters per player. Entries are created lazily by stats and removed on
     * disconnect.
     */
    private final Map<UUID, SessionStats> statsByPlayer = new HashMap<>();

    private AutoBattleManager() {
    }

    /**
     * Subscribes the instance to the server tick and to connection and Cobblemon events. Until
     * this runs, tick and the private on* handlers never execute.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(INSTANCE::tick);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> INSTANCE.onJoin(handler.field_14140));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> INSTANCE.onDisconnect(handler.field_14140));
        CobblemonEvents.POKEMON_SENT_POST.subscribe(event -> INSTANCE.onPokemonSent(event));
        CobblemonEvents.POKEMON_RECALL_POST.subscribe(event -> INSTANCE.onPokemonRecall(event));
        CobblemonEvents.POKEMON_FAINTED.subscribe(event -> INSTANCE.onPokemonFainted(event));
        CobblemonEvents.RIDE_EVENT_PRE.subscribe(event -> INSTANCE.onRideAttempt(event));
        CobblemonEvents.BATTLE_VICTORY.subscribe(event -> INSTANCE.onBattleVictory(event));
    }

    /**
     * Entry points for client packets. Each one forwards to the instance method with the same
     * purpose.
     */
    public static void handleToggleRequest(class_3222 player, UUID pokemonUuid) {
        INSTANCE.toggle(player, pokemonUuid);
    }

    public static void handleSettingsUpdate(class_3222 player, UpdateAutoBattleSettingsPayload payload) {
        INSTANCE.updateSettings(player, payload);
    }

    public static void handleBattleSwitchContinuation(class_3222 player, boolean enabled) {
        INSTANCE.setBattleSwitchContinuation(player, enabled);
    }

    public static void handleLowHpPromptResponse(class_3222 player, boolean openManualBattleUi) {
        INSTANCE.handleLowHpPrompt(player, openManualBattleUi);
    }

    /**
     * Records every send-out, then lets a pending switch continuation claim it first. Only when no
     * continuation claims it does the new Pokemon replace the previous active one, and the old one
     * is stopped with a message if it was still enabled.
     */
    private void onPokemonSent(PokemonSentEvent.Post event) {
        Pokemon pokemon = event.getPokemon();
        if (!(pokemon.getOwnerPlayer() instanceof class_3222 owner)) {
            return;
        }

        UUID playerUuid = owner.method_5667();
        this.lastSentOutPokemonByPlayer.put(playerUuid, pokemon.getUuid());

        // If the continuation for the current battle decided this send-out, the replacement logic
        // below would undo that decision, so the method returns early.
        if (this.consumeBattleSwitchContinuation(owner, pokemon)) {
            return;
        }

        UUID previousActiveUuid = this.activePokemonByPlayer.get(playerUuid);
        // Sending out the same Pokemon again keeps its session. Only a different Pokemon ends the
        // previous one.
        if (previousActiveUuid != null && !previousActiveUuid.equals(pokemon.getUuid())) {
            Pokemon previousActive = this.findPokemon(
                    Cobblemon.INSTANCE.getStorage().getParty(owner),
                    previousActiveUuid);
            if (previousActive != null && AutoBattlePokemonData.isEnabled(previousActive)) {
                this.stopAutoBattle(owner, previousActive, "Another Pokemon was sent out.");
            } else {
                this.activePokemonByPlayer.remove(playerUuid);
                this.trackedBattleByPlayer.remove(playerUuid);
                this.cooldownByPlayer.remove(playerUuid);
            }
        }

        // A Pokemon that is sent out while already enabled starts searching right away. Otherwise
        // the active entry is cleared.
        if (AutoBattlePokemonData.isEnabled(pokemon)) {
            this.activePokemonByPlayer.put(playerUuid, pokemon.getUuid());
            this.setStatus(owner, "Searching");
        } else {
            this.activePokemonByPlayer.remove(playerUuid);
        }
    }

    /**
     * Forgets the recalled Pokemon only where the maps still point to it, so recalling a different
     * Pokemon leaves the active one tracked. Any low-HP prompt is withdrawn and the dismissal
     * reset, whichever Pokemon came back.
     */
    private void onPokemonRecall(PokemonRecallEvent.Post event) {
        Pokemon pokemon = event.getPokemon();
        if (pokemon.getOwnerPlayer() instanceof class_3222 owner) {
            UUID playerUuid = owner.method_5667();
            if (pokemon.getUuid().equals(this.lastSentOutPokemonByPlayer.get(playerUuid))) {
                this.lastSentOutPokemonByPlayer.remove(playerUuid);
            }
            if (pokemon.getUuid().equals(this.activePokemonByPlayer.get(playerUuid))) {
                this.activePokemonByPlayer.remove(playerUuid);
            }
            this.clearLowHpPrompt(owner);
            this.lowHpPromptDismissedBattleByPlayer.remove(playerUuid);
        }
    }

    /**
     * Cancels any attempt to ride an enabled Pokemon, so riding and auto-battling do not overlap.
     * The scan has a matching check for a Pokemon that is already ridden.
     */
    private void onRideAttempt(RidePokemonEvent.Pre event) {
        Pokemon pokemon = event.getPokemon().getPokemon();
        if (pokemon == null || !AutoBattlePokemonData.isEnabled(pokemon)) {
            return;
        }

        event.cancel();
        event.getPlayer().method_7353(
                class_2561.method_43470(pokemon.getDisplayName(false).getString() + " cannot be ridden while auto-battle is enabled.")
                        .method_27692(class_124.field_1054),
                false);
    }

    /**
     * Credits wins only to player winners whose tracked battle is the one just won, so battles
     * this code did not follow are not counted. The EV achievement additionally needs the active
     * Pokemon to have an EV training stat other than OFF.
     */
    private void onBattleVictory(BattleVictoryEvent event) {
        for (BattleActor winner : event.getWinners()) {
            if (!(winner instanceof PlayerBattleActor playerActor)
                    || !event.getBattle().getBattleId().equals(this.trackedBattleByPlayer.get(playerActor.getUuid()))) {
                continue;
            }
            class_3222 player = playerActor.getPlayer();
            AutoBattleAchievementSystem.onBattleWon(player);
            Pokemon pokemon = this.findPokemon(Cobblemon.INSTANCE.getStorage().getParty(player), this.activePokemonByPlayer.get(player.method_5667()));
            if (pokemon != null && AutoBattlePokemonData.read(pokemon).evTrainingStat() != EvTrainingStat.OFF) {
                AutoBattleAchievementSystem.onEvBattle(player);
            }
        }
    }

    /**
     * Only a fainting party Pokemon with auto-battle enabled matters here. It is stopped and
     * counted. In a wild battle a continuation opens with enabled true, so the next Pokemon keeps
     * auto-battling unless the player turns that off; visible records whether a forced switch is
     * being asked for at this moment.
     */
    private void onPokemonFainted(PokemonFaintedEvent event) {
        Pokemon pokemon = event.getPokemon();
        if (pokemon == null || !(pokemon.getOwnerPlayer() instanceof class_3222 owner)) {
            return;
        }

        Pokemon trackedPokemon = this.findPokemon(
                Cobblemon.INSTANCE.getStorage().getParty(owner),
                pokemon.getUuid());
        if (trackedPokemon == null || !AutoBattlePokemonData.isEnabled(trackedPokemon)) {
            return;
        }

        this.incrementFaints(owner);
        this.clearLowHpPrompt(owner);
        this.lowHpPromptDismissedBattleByPlayer.remove(owner.method_5667());
        // The two-argument remove clears the entry only while it still names this Pokemon.
        this.lastSentOutPokemonByPlayer.remove(owner.method_5667(), trackedPokemon.getUuid());
        this.stopAutoBattle(owner, trackedPokemon, "It fainted.");
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(owner);
        // The fainted Pokemon's slot, where rotation later starts its search. It is -1 if the
        // Pokemon is not found.
        int sourceSlot = this.findPartySlot(Cobblemon.INSTANCE.getStorage().getParty(owner), trackedPokemon.getUuid());
        if (battle != null && battle.isPvW()) {
            this.updateBattleSwitchContinuation(
                    owner,
                    battle.getBattleId(),
                    true,
                    this.isForceSwitchChoiceActive(owner, battle),
                    trackedPokemon.getUuid(),
                    sourceSlot,
                    false);
        } else {
            // Any other kind of battle, or no battle, leaves no continuation behind.
            this.clearBattleSwitchContinuation(owner);
        }
    }

    /**
     * Flips the stored enabled flag of the chosen party Pokemon. Enabling requires a damaging move
     * with PP and makes this the only enabled Pokemon. Both directions reset the cooldown, the
     * continuation and the low-HP prompt, so each session starts with no leftovers.
     */
    private void toggle(class_3222 player, UUID pokemonUuid) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        Pokemon selected = this.findPokemon(party, pokemonUuid);
        if (selected == null) {
            player.method_7353(class_2561.method_43470("Could not find that Pokemon in your party.").method_27692(class_124.field_1061), false);
            return;
        }

        boolean enable = !AutoBattlePokemonData.isEnabled(selected);
        if (enable && !AutoBattleMoveSelector.hasUsableAttackMove(selected)) {
            player.method_7353(
                    class_2561.method_43470(selected.getDisplayName(false).getString() + " has no damaging moves with PP left.")
                            .method_27692(class_124.field_1061),
                    false);
            // Writes false even though the flag is already off, which also resends that state to
            // the client.
            this.setEnabled(player, selected, false);
            return;
        }
        // Passing null turns every party Pokemon off; passing the UUID turns this one on and every
        // other one off.
        this.ensureSingleEnabledPokemon(player, enable ? pokemonUuid : null);
        if (enable) {
            this.activePokemonByPlayer.put(player.method_5667(), pokemonUuid);
            this.cooldownByPlayer.remove(player.method_5667());
            this.clearBattleSwitchContinuation(player);
            this.clearLowHpPrompt(player);
            this.lowHpPromptDismissedBattleByPlayer.remove(player.method_5667());
            this.setStatus(player, "Searching");
            AutoBattleAchievementSystem.onSessionStarted(player);
            player.method_7353(
                    class_2561.method_43470(selected.getDisplayName(false).getString() + " will now auto-battle nearby wild Pokemon.")
                            .method_27692(class_124.field_1060),
                    false);
        } else {
            this.activePokemonByPlayer.remove(player.method_5667());
            this.trackedBattleByPlayer.remove(player.method_5667());
            this.cooldownByPlayer.remove(player.method_5667());
            this.clearBattleSwitchContinuation(player);
            this.clearLowHpPrompt(player);
            this.lowHpPromptDismissedBattleByPlayer.remove(player.method_5667());
            this.setStatus(player, "Disabled");
            player.method_7353(
                    class_2561.method_43470(selected.getDisplayName(false).getString() + " auto-battle disabled.")
                            .method_27692(class_124.field_1054),
                    false);
        }
    }

    /**
     * Rebuilds the stored settings from the payload but keeps the current enabled flag. Enum
     * fields arrive as names, and a name that is not a constant falls back to the current value.
     */
    private void updateSettings(class_3222 player, UpdateAutoBattleSettingsPayload payload) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        Pokemon selected = this.findPokemon(party, payload.pokemonUuid());
        if (selected == null) {
            player.method_7353(class_2561.method_43470("Could not find that Pokemon in your party.").method_27692(class_124.field_1061), false);
            return;
        }

        AutoBattleState current = AutoBattlePokemonData.read(selected);
        AutoBattleState updated = new AutoBattleState(
                current.enabled(),
                payload.radius(),
                payload.maxLevelAbove(),
                payload.maxLevelBelow(),
                payload.maxTargetLevel(),
                payload.stopAtOwnLevel(),
                payload.hpThreshold(),
                payload.requireSuperEffective(),
                payload.excludeShinies(),
                payload.excludeBossAlpha(),
                payload.stopOnEvolutionReady(),
                payload.stopOnLearnableMove(),
                payload.preserveStrongMoves(),
                payload.rotationMask(),
                this.parseRarity(payload.rarityFilter(), current.rarityFilter()),
                this.parseEvolution(payload.evolutionFilter(), current.evolutionFilter()),
                this.parseTrainingMode(payload.trainingMode(), current.trainingMode()),
                this.parseCatchMode(payload.catchMode(), current.catchMode()),
                payload.pauseOnCatchTarget(),
                this.parsePreset(payload.preset(), current.preset()),
                payload.blacklist(),
                payload.encounterTierMask(),
                payload.autoHeal(),
                this.parseEvTrainingStat(payload.evTrainingStat(), current.evTrainingStat()),
                payload.whitelistMode(),
                payload.fleeDistance(),
                payload.syncFleeToRange());
        // A named preset is applied again through withPreset after the payload values are set.
        // CUSTOM keeps the values as sent.
        if (updated.preset() != AutoBattlePreset.CUSTOM) {
            updated = updated.withPreset(updated.preset());
        }

        AutoBattlePokemonData.write(selected, updated);
        // Sends back exactly what was stored, so the client shows the server's copy.
        AutoBattleNetworking.sendState(player, selected.getUuid(), updated);
        player.method_7353(
                class_2561.method_43470(selected.getDisplayName(false).getString() + " auto-battle settings updated.")
                        .method_27692(class_124.field_1075),
                false);
    }

    /**
     * The first loop runs every tick so forced-switch choices and the low-HP prompt react at once.
     * The rest runs only on scan ticks. For each player the scan goes through stop checks, then
     * the current battle, then the cooldown, then the search. Every outcome ends with continue, so
     * at most one action happens per player per scan.
     */
    private void tick(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            // Sync runs before resolve and attempt, so both see only a continuation for the
            // current battle, with an up-to-date visible flag.
            this.syncBattleSwitchContinuation(player);
            this.resolveBattleSwitchContinuation(player);
            this.syncLowHpPrompt(player);
            this.attemptAutoSwitchRotation(player);
        }

        // With SCAN_INTERVAL_TICKS at 20, this passes on ticks 0, 20, 40 and so on.
        if ((server.method_3780() % SCAN_INTERVAL_TICKS) != 0) {
            return;
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID playerUuid = player.method_5667();
            UUID activePokemonUuid = this.activePokemonByPlayer.get(playerUuid);
            if (activePokemonUuid == null) {
                continue;
            }

            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            Pokemon pokemon = this.findPokemon(party, activePokemonUuid);
            // The Pokemon is no longer in the party, so tracking stops without a message;
            // stopAutoBattle needs the Pokemon object.
            if (pokemon == null) {
                this.activePokemonByPlayer.remove(playerUuid);
                continue;
            }

            AutoBattleState state = AutoBattlePokemonData.read(pokemon);
            // The Pokemon was switched off elsewhere, for example by ensureSingleEnabledPokemon
            // for another Pokemon, so only the entry is dropped.
            if (!state.enabled()) {
                this.activePokemonByPlayer.remove(playerUuid);
                continue;
            }

            // Enabled but not out: the entry is kept and the scan waits, so sending the Pokemon
            // out later resumes the session.
            if (!this.isCurrentlyOut(playerUuid, pokemon)) {
                this.setStatus(player, "Waiting for send out");
                continue;
            }

            if (!AutoBattleMoveSelector.hasUsableAttackMove(pokemon)) {
                this.stopAutoBattle(player, pokemon, "No damaging moves with PP remain.");
                continue;
            }

            // Values at or above OWN_LEVEL_CAP_OFF turn the cap off. Otherwise reaching the level
            // stops the session, e.g. a cap of 30 stops at level 30.
            if (state.stopAtOwnLevel() < AutoBattleState.OWN_LEVEL_CAP_OFF && pokemon.getLevel() >= state.stopAtOwnLevel()) {
                this.stopAutoBattle(player, pokemon, "It reached its configured level cap.");
                continue;
            }

            if (state.stopOnEvolutionReady() && this.hasReadyEvolution(pokemon)) {
                this.stopAutoBattle(player, pokemon, "It is ready to evolve.");
                continue;
            }

            if (state.stopOnLearnableMove() && this.hasLearnableMoveBreakpoint(pokemon)) {
                this.stopAutoBattle(player, pokemon, "It can learn a new move.");
                continue;
            }

            // The threshold is a fraction of max HP with a floor of 1 HP. Max 50 at 0.25 gives
            // round(12.5) = 13, so 12 HP or less triggers. Max 3 at 0.1 rounds to 0 and is raised
            // to 1, so only 0 HP triggers. In a battle this raises the prompt unless the player
            // dismissed it for this battle, and in that case auto-battling goes on.
            if (state.hpThreshold() > 0.0F
                    && pokemon.getCurrentHealth() < Math.max(1, Math.round(pokemon.getMaxHealth() * state.hpThreshold()))) {
                PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
                if (battle == null) {
                    // Outside a battle there is no prompt to answer, so auto-battle stops.
                    this.lowHpPromptDismissedBattleByPlayer.remove(playerUuid);
                    this.stopAutoBattle(player, pokemon, "HP fell below the auto-battle threshold.");
                    continue;
                }
                if (!battle.getBattleId().equals(this.lowHpPromptDismissedBattleByPlayer.get(playerUuid))) {
                    this.pauseForLowHpPrompt(player, pokemon, battle);
                    continue;
                }
                this.setStatus(player, "Battling");
            } else {
                // Above the threshold the dismissal is cleared, so a later drop in the same battle
                // asks again.
                this.lowHpPromptDismissedBattleByPlayer.remove(playerUuid);
            }

            // In a battle, the scan records the battle so its end can be noticed, and holds off
            // turns while a prompt for that battle is open.
            PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
            if (battle != null) {
                this.trackedBattleByPlayer.put(playerUuid, battle.getBattleId());
                if (this.isLowHpPromptActive(player, battle.getBattleId())) {
                    this.setStatus(player, "Waiting for low HP decision");
                    continue;
                }
                this.driveBattle(player, pokemon, state);
                continue;
            }

            // No battle, but one was tracked: it has just ended, so the cooldown starts.
            if (this.trackedBattleByPlayer.remove(playerUuid) != null) {
                this.cooldownByPlayer.put(playerUuid, POST_BATTLE_COOLDOWN_TICKS);
                this.setStatus(player, "Cooling down");
                continue;
            }

            // Counts down by one scan interval per scan. Any positive value, even one below 20,
            // costs at least one full scan.
            int cooldown = this.cooldownByPlayer.getOrDefault(playerUuid, 0);
            if (cooldown > 0) {
                this.cooldownByPlayer.put(playerUuid, cooldown - SCAN_INTERVAL_TICKS);
                this.setStatus(player, "Cooling down");
                continue;
            }

            // The entity must exist, pass method_5805 and not pass method_31481 before a search
            // starts. Otherwise the scan skips quietly, leaving the status unchanged.
            PokemonEntity attackerEntity = pokemon.getEntity();
            if (attackerEntity == null || !attackerEntity.method_5805() || attackerEntity.method_31481()) {
                continue;
            }
            // A busy entity, or one already tied to a battle id, makes the scan wait quietly.
            if (attackerEntity.isBusy()) {
                continue;
            }
            if (attackerEntity.getBattleId() != null) {
                continue;
            }
            // If method_5782 holds on the entity, or the player's method_5854 is the entity, the
            // session ends. This matches the ride cancel in onRideAttempt.
            if (attackerEntity.method_5782() || player.method_5854() == attackerEntity) {
                this.stopAutoBattle(player, pokemon, "It must not be ridden while auto-battling.");
                continue;
            }

            Optional<PokemonEntity> target = AutoBattleTargetScanner.findTarget(player, pokemon, attackerEntity, state);
            if (target.isEmpty()) {
                this.setStatus(player, "No valid targets");
                continue;
            }

            // The target's Pokemon may be null. Then both catch checks are skipped and a normal
            // battle starts.
            Pokemon targetPokemon = target.get().getPokemon();
            // Special target: auto-battle is turned off first, then a battle is started for the
            // player to fight by hand. The tracked id is set again after stopAutoBattle cleared
            // it, so the victory credit still applies. With no active Pokemon, later scans leave
            // this battle alone.
            if (targetPokemon != null && AutoBattleTargetFilter.shouldStartManualCatchBattle(targetPokemon, state)) {
                String alert = this.buildCatchAlert(targetPokemon);
                if (targetPokemon.getShiny() || targetPokemon.hasLabels("shiny")) {
                    AutoBattleAchievementSystem.onShinyFound(player);
                }
                this.stopAutoBattle(player, pokemon, alert + " Taking manual control.");
                // Takes the larger of the Cobblemon config default and the state's effective flee
                // distance, so the settings can only widen it, never shrink it below the default.
                float fleeDistance = Math.max(
                        Cobblemon.INSTANCE.getConfig().getDefaultFleeDistance(),
                        state.effectiveFleeDistance());
                BattleStartResult result = BattleBuilder.INSTANCE.pve(
                        player,
                        target.get(),
                        pokemon.getUuid(),
                        new BattleFormat(),
                        false,
                        false,
                        fleeDistance);
                if (result instanceof SuccessfulBattleStart success) {
                    this.trackedBattleByPlayer.put(playerUuid, success.getBattle().getBattleId());
                    this.incrementBattle(player);
                    this.incrementCatchPause(player);
                    player.method_7353(
                            class_2561.method_43470(alert + " Manual battle started.")
                                    .method_27692(class_124.field_1065),
                            false);
                    this.setStatus(player, alert);
                } else {
                    this.incrementSkipped(player);
                    player.method_7353(
                            class_2561.method_43470(alert + " but the battle could not be started.")
                                    .method_27692(class_124.field_1061),
                            false);
                    this.setStatus(player, "Battle start failed");
                }
                continue;
            }

            // Catch-worthy by the other filter: the session stops without starting a battle, and
            // the target counts both as a catch pause and as a skipped target.
            if (targetPokemon != null && AutoBattleTargetFilter.shouldPauseForCatch(player, pokemon, target.get(), state)) {
                this.stopAutoBattle(player, pokemon, "Catch-worthy target found.");
                this.incrementCatchPause(player);
                this.incrementSkipped(player);
                this.setStatus(player, "Catch-worthy target found");
                continue;
            }

            float fleeDistance = Math.max(Cobblemon.INSTANCE.getConfig().getDefaultFleeDistance(), state.effectiveFleeDistance());
            BattleStartResult result = BattleBuilder.INSTANCE.pve(
                    player,
                    target.get(),
                    pokemon.getUuid(),
                    new BattleFormat(),
                    false,
                    false,
                    fleeDistance);
            // A started battle clears the cooldown. A failed start sets one interval, so the next
            // scan counts it down to 0 and the scan after that tries again.
            if (result instanceof SuccessfulBattleStart success) {
                this.trackedBattleByPlayer.put(playerUuid, success.getBattle().getBattleId());
                this.cooldownByPlayer.remove(playerUuid);
                this.incrementBattle(player);
                this.setStatus(player, "Battling");
            } else {
                this.cooldownByPlayer.put(playerUuid, SCAN_INTERVAL_TICKS);
                this.incrementSkipped(player);
                this.setStatus(player, "Battle start failed");
            }
        }
    }

    /**
     * Chooses one move for the current turn, played by the tracked Pokemon. It returns without
     * choosing while no choice is due, a response is already queued, a forced switch is requested,
     * or the battle flow is still busy; a later scan tries again.
     */
    private void driveBattle(class_3222 player, Pokemon pokemon, AutoBattleState state) {
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
        if (battle == null) {
            return;
        }

        BattleActor actor = battle.getActor(player);
        // getMustChoose together with an empty response list means a choice is due and none is
        // queued yet, so a second response is never added.
        if (actor == null || !actor.getMustChoose() || !actor.getResponses().isEmpty() || actor.getActivePokemon().isEmpty()) {
            return;
        }

        if (!(actor instanceof PlayerBattleActor playerActor)) {
            return;
        }

        ShowdownActionRequest request = actor.getRequest();
        if (request == null || request.getActive() == null || request.getActive().isEmpty()) {
            return;
        }

        // Forced switches are left to attemptAutoSwitchRotation or to the player.
        if (request.getForceSwitch() != null && request.getForceSwitch().stream().anyMatch(Boolean.TRUE::equals)) {
            return;
        }

        if (this.shouldWaitForCobblemonBattleFlow(playerActor, request)) {
            return;
        }

        UUID activeUuid = this.getActiveBattlePokemonUuid(actor);
        if (activeUuid == null) {
            return;
        }

        // Only the first active slot and the first moveset are used.
        ActiveBattlePokemon active = actor.getActivePokemon().getFirst();
        // If a different Pokemon is now active, auto-battle for the tracked one ends instead of
        // playing moves for the other.
        if (!activeUuid.equals(pokemon.getUuid())) {
            this.stopAutoBattle(player, pokemon, "Another Pokemon took over the battle.");
            return;
        }

        ShowdownMoveset moveset = request.getActive().getFirst();
        // Checks the canBeUsed flags of the battle moveset rather than the party moves checked
        // during the scan.
        if (!this.hasUsableBattleAttackMove(moveset)) {
            this.stopAutoBattle(player, pokemon, "No damaging moves with PP remain.");
            return;
        }

        BattleSide oppositeSide = active.getSide().getOppositeSide();
        ActiveBattlePokemon opponent = oppositeSide.getActivePokemon().isEmpty() ? null : oppositeSide.getActivePokemon().getFirst();
        // If the opponent is missing or has no entity, the catch check is skipped and a move is
        // still chosen.
        if (opponent != null && opponent.getBattlePokemon() != null) {
            Pokemon opponentPokemon = opponent.getBattlePokemon().getOriginalPokemon();
            PokemonEntity opponentEntity = opponentPokemon == null ? null : opponentPokemon.getEntity();
            if (opponentEntity != null && AutoBattleTargetFilter.shouldPauseForCatch(player, pokemon, opponentEntity, state)) {
                this.stopAutoBattle(player, pokemon, "Target is ready to catch.");
                this.incrementCatchPause(player);
                this.setStatus(player, "Target is ready to catch");
                return;
            }
        }

        try {
            // The response list holds exactly one move. If Cobblemon rejects it, the session stops
            // and the turn is left for the player to choose.
            actor.setActionResponses(List.of(AutoBattleMoveSelector.chooseMove(active, opponent, moveset, state)));
            this.setStatus(player, "Battling");
        } catch (IllegalActionChoiceException ex) {
            this.stopAutoBattle(player, pokemon, "Cobblemon rejected the automatic battle choice.");
        }
    }

    /**
     * True when some move is non-null, passes canBeUsed, and has a template that passes
     * isUsableAttackTemplate. Ids unknown to Moves are judged by whatever getByNameOrDummy
     * returns.
     */
    private boolean hasUsableBattleAttackMove(ShowdownMoveset moveset) {
        for (InBattleMove move : moveset.getMoves()) {
            if (move == null || !move.canBeUsed()) {
                continue;
            }
            MoveTemplate template = Moves.getByNameOrDummy(move.getId());
            if (AutoBattleMoveSelector.isUsableAttackTemplate(template)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The one path for ending a session. It stores enabled false, drops the active, tracked,
     * cooldown and low-HP entries, and shows the reason both as status and as a message. It leaves
     * the last send-out and any switch continuation in place.
     */
    private void stopAutoBattle(class_3222 player, Pokemon pokemon, String reason) {
        this.setEnabled(player, pokemon, false);
        this.activePokemonByPlayer.remove(player.method_5667());
        this.trackedBattleByPlayer.remove(player.method_5667());
        this.cooldownByPlayer.remove(player.method_5667());
        this.clearLowHpPrompt(player);
        this.lowHpPromptDismissedBattleByPlayer.remove(player.method_5667());
        this.setStatus(player, reason);
        player.method_7353(
                class_2561.method_43470(pokemon.getDisplayName(false).getString() + " stopped auto-battling: " + reason)
                        .method_27692(class_124.field_1061),
                false);
    }

    /**
     * Writes the Pokemon's stored state and sends the same object to the client in one step, so
     * the client sees every change.
     */
    private void setEnabled(class_3222 player, Pokemon pokemon, boolean enabled) {
        AutoBattleState updated = AutoBattlePokemonData.read(pokemon).withEnabled(enabled);
        AutoBattlePokemonData.write(pokemon, updated);
        AutoBattleNetworking.sendState(player, pokemon.getUuid(), updated);
    }

    /**
     * Shiny means getShiny or the "shiny" label. A null target gets a generic text.
     */
    private String buildCatchAlert(Pokemon targetPokemon) {
        if (targetPokemon == null) {
            return "Special target found.";
        }

        String species = targetPokemon.getDisplayName(false).getString();
        if (targetPokemon.getShiny() || targetPokemon.hasLabels("shiny")) {
            return "Shiny " + species + " found.";
        }
        return "Special " + species + " found.";
    }

    /**
     * Walks the whole party and writes only the Pokemon whose flag differs, so at most one stays
     * enabled and unchanged Pokemon send nothing.
     */
    private void ensureSingleEnabledPokemon(class_3222 player, UUID enabledPokemonUuid) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon partyPokemon : party) {
            if (partyPokemon == null) {
                continue;
            }
            boolean shouldEnable = enabledPokemonUuid != null && enabledPokemonUuid.equals(partyPokemon.getUuid());
            if (AutoBattlePokemonData.isEnabled(partyPokemon) != shouldEnable) {
                this.setEnabled(player, partyPokemon, shouldEnable);
            }
        }
    }

    /**
     * Out means the last send-out recorded this Pokemon, and its entity exists, passes method_5805
     * and does not pass method_31481.
     */
    private boolean isCurrentlyOut(UUID playerUuid, Pokemon pokemon) {
        if (!pokemon.getUuid().equals(this.lastSentOutPokemonByPlayer.get(playerUuid))) {
            return false;
        }

        PokemonEntity entity = pokemon.getEntity();
        return entity != null && entity.method_5805() && !entity.method_31481();
    }

    /**
     * True as soon as any evolution's test passes for the Pokemon in its current state.
     */
    private boolean hasReadyEvolution(Pokemon pokemon) {
        for (Evolution evolution : pokemon.getEvolutions()) {
            if (evolution != null && evolution.test(pokemon)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some level-up move at or below the current level is missing from the move set.
     * Templates are compared by identity.
     */
    private boolean hasLearnableMoveBreakpoint(Pokemon pokemon) {
        Set<MoveTemplate> legalMoves = pokemon.getSpecies().getMoves().getLevelUpMovesUpTo(pokemon.getLevel());
        for (MoveTemplate template : legalMoves) {
            boolean alreadyKnown = false;
            for (Move move : pokemon.getMoveSet()) {
                if (move != null && move.getTemplate() == template) {
                    alreadyKnown = true;
                }
            }
            if (!alreadyKnown) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the prompt at most once per battle: an open prompt for the same battle, or a dismissal
     * of it, returns without resending. The prompt stores the Pokemon so the answer can find it
     * later.
     */
    private void pauseForLowHpPrompt(class_3222 player, Pokemon pokemon, PokemonBattle battle) {
        LowHpPromptContext current = this.lowHpPromptByPlayer.get(player.method_5667());
        if (current != null && current.battleId().equals(battle.getBattleId())) {
            return;
        }
        if (battle.getBattleId().equals(this.lowHpPromptDismissedBattleByPlayer.get(player.method_5667()))) {
            return;
        }

        this.lowHpPromptByPlayer.put(player.method_5667(), new LowHpPromptContext(battle.getBattleId(), pokemon.getUuid()));
        AutoBattleNetworking.sendLowHpPrompt(player, true);
        this.setStatus(player, "Low HP - waiting for heal decision");
    }

    /**
     * Turns are held only for a prompt that belongs to this battle id.
     */
    private boolean isLowHpPromptActive(class_3222 player, UUID battleId) {
        LowHpPromptContext context = this.lowHpPromptByPlayer.get(player.method_5667());
        return context != null && context.battleId().equals(battleId);
    }

    /**
     * Handles the client's answer. The prompt is closed on the client even when none is pending.
     * Choosing the manual UI ends the session. Otherwise the battle is marked dismissed and the
     * turn is played at once, instead of waiting up to a scan interval.
     */
    private void handleLowHpPrompt(class_3222 player, boolean openManualBattleUi) {
        LowHpPromptContext context = this.lowHpPromptByPlayer.get(player.method_5667());
        if (context == null) {
            AutoBattleNetworking.sendLowHpPrompt(player, false);
            return;
        }

        AutoBattleNetworking.sendLowHpPrompt(player, false);
        this.lowHpPromptByPlayer.remove(player.method_5667());
        // The old dismissal is cleared first. It is set again below only if the player chose to
        // keep going.
        this.lowHpPromptDismissedBattleByPlayer.remove(player.method_5667());

        Pokemon pokemon = this.findPokemon(Cobblemon.INSTANCE.getStorage().getParty(player), context.pokemonUuid());
        if (pokemon == null) {
            return;
        }

        if (openManualBattleUi) {
            this.stopAutoBattle(player, pokemon, "Waiting for healing item.");
            return;
        }

        this.lowHpPromptDismissedBattleByPlayer.put(player.method_5667(), context.battleId());
        this.setStatus(player, "Battling");
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
        // Plays the turn only if the player is still in the battle the prompt was raised for.
        if (battle != null && battle.getBattleId().equals(context.battleId())) {
            AutoBattleState state = AutoBattlePokemonData.read(pokemon);
            this.driveBattle(player, pokemon, state);
        }
    }

    /**
     * Keeps the prompt and the dismissal tied to the player's current battle. No battle clears
     * both; a different battle clears whichever of them belongs to the old one.
     */
    private void syncLowHpPrompt(class_3222 player) {
        LowHpPromptContext context = this.lowHpPromptByPlayer.get(player.method_5667());
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
        if (battle == null) {
            this.clearLowHpPrompt(player);
            this.lowHpPromptDismissedBattleByPlayer.remove(player.method_5667());
            return;
        }
        if (context != null && !battle.getBattleId().equals(context.battleId())) {
            this.clearLowHpPrompt(player);
        }
        UUID dismissedBattleId = this.lowHpPromptDismissedBattleByPlayer.get(player.method_5667());
        if (dismissedBattleId != null && !battle.getBattleId().equals(dismissedBattleId)) {
            this.lowHpPromptDismissedBattleByPlayer.remove(player.method_5667());
        }
    }

    /**
     * Notifies the client only when a prompt was actually open.
     */
    private void clearLowHpPrompt(class_3222 player) {
        if (this.lowHpPromptByPlayer.remove(player.method_5667()) != null) {
            AutoBattleNetworking.sendLowHpPrompt(player, false);
        }
    }

    /**
     * Called on each send-out. Returns true when a continuation for the current battle decided the
     * outcome, and consumes the continuation in every such case. A declined continuation, a slot
     * outside a non-zero rotation mask, or no usable move each leave auto-battle off but keep the
     * battle tracked. Otherwise the sent Pokemon becomes the only enabled one and carries on.
     */
    private boolean consumeBattleSwitchContinuation(class_3222 player, Pokemon pokemon) {
        SwitchContinuationContext context = this.switchContinuationByPlayer.get(player.method_5667());
        if (context == null) {
            return false;
        }

        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
        // A continuation for a different battle is left for syncBattleSwitchContinuation to clear.
        if (battle == null || !battle.getBattleId().equals(context.battleId())) {
            return false;
        }

        this.clearBattleSwitchContinuation(player);
        if (!context.enabled()) {
            this.activePokemonByPlayer.remove(player.method_5667());
            this.trackedBattleByPlayer.put(player.method_5667(), battle.getBattleId());
            return true;
        }

        // Rotation rules come from the fainted Pokemon's settings, falling back to those of the
        // Pokemon just sent out.
        AutoBattleState sourceState = this.getContinuationSourceState(player, context, pokemon);
        int slot = this.findPartySlot(Cobblemon.INSTANCE.getStorage().getParty(player), pokemon.getUuid());
        // A rotationMask of 0 allows any slot here, and a slot of -1 skips the check.
        if (slot >= 0 && sourceState.rotationMask() != 0 && !sourceState.allowsRotationSlot(slot)) {
            player.method_7353(
                    class_2561.method_43470("That party slot is not enabled for auto-battle rotation.").method_27692(class_124.field_1054),
                    false);
            this.activePokemonByPlayer.remove(player.method_5667());
            this.trackedBattleByPlayer.put(player.method_5667(), battle.getBattleId());
            return true;
        }

        if (!AutoBattleMoveSelector.hasUsableAttackMove(pokemon)) {
            player.method_7353(
                    class_2561.method_43470(pokemon.getDisplayName(false).getString() + " has no damaging moves with PP left. Auto-battle stayed off.")
                            .method_27692(class_124.field_1061),
                    false);
            this.activePokemonByPlayer.remove(player.method_5667());
            this.trackedBattleByPlayer.put(player.method_5667(), battle.getBattleId());
            return true;
        }

        this.ensureSingleEnabledPokemon(player, pokemon.getUuid());
        this.activePokemonByPlayer.put(player.method_5667(), pokemon.getUuid());
        this.trackedBattleByPlayer.put(player.method_5667(), battle.getBattleId());
        this.cooldownByPlayer.remove(player.method_5667());
        this.setStatus(player, "Battling");
        AutoBattleAchievementSystem.onRotationContinued(player);
        return true;
    }

    /**
     * Runs every tick while a continuation is enabled and not yet tried. Once a forced switch is
     * requested, nothing is queued and the flow is idle, it either marks the continuation as tried
     * and waits for the player, or queues a switch to the next rotation candidate and makes that
     * candidate the enabled Pokemon.
     */
    private void attemptAutoSwitchRotation(class_3222 player) {
        SwitchContinuationContext context = this.switchContinuationByPlayer.get(player.method_5667());
        if (context == null || !context.enabled() || context.autoSwitchAttempted()) {
            return;
        }

        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
        if (battle == null || !battle.isPvW() || !battle.getBattleId().equals(context.battleId())) {
            return;
        }

        if (!this.isForceSwitchChoiceActive(player, battle)) {
            return;
        }

        BattleActor actor = battle.getActor(player);
        if (actor == null || !actor.getMustChoose() || !actor.getResponses().isEmpty() || !(actor instanceof PlayerBattleActor playerActor)) {
            return;
        }

        ShowdownActionRequest request = actor.getRequest();
        if (request == null || this.shouldWaitForCobblemonBattleFlow(playerActor, request)) {
            return;
        }

        AutoBattleState sourceState = this.getContinuationSourceState(player, context, null);
        // With no rotation slots there is nothing to pick automatically. Setting
        // autoSwitchAttempted true stops the retries on every tick, while visible keeps the
        // player's choice on screen.
        if (sourceState.rotationMask() == 0) {
            this.updateBattleSwitchContinuation(player, context.battleId(), true, true, context.sourcePokemonUuid(), context.sourceSlot(), true);
            this.activePokemonByPlayer.remove(player.method_5667());
            this.setStatus(player, "Waiting for manual replacement");
            return;
        }

        Pokemon replacement = this.findRotationReplacement(player, context);
        if (replacement == null) {
            this.updateBattleSwitchContinuation(player, context.battleId(), true, true, context.sourcePokemonUuid(), context.sourceSlot(), true);
            this.setStatus(player, "Waiting for manual replacement");
            return;
        }

        // The state moves to the replacement before the switch is queued, so the send-out that
        // follows finds it already enabled and active.
        this.ensureSingleEnabledPokemon(player, replacement.getUuid());
        this.activePokemonByPlayer.put(player.method_5667(), replacement.getUuid());
        this.trackedBattleByPlayer.put(player.method_5667(), battle.getBattleId());
        this.cooldownByPlayer.remove(player.method_5667());
        try {
            actor.setActionResponses(List.of(new SwitchActionResponse(replacement.getUuid())));
            this.clearBattleSwitchContinuation(player);
            this.setStatus(player, "Switching");
            AutoBattleAchievementSystem.onRotationContinued(player);
        } catch (IllegalActionChoiceException ex) {
            this.updateBattleSwitchContinuation(player, context.battleId(), true, true, context.sourcePokemonUuid(), context.sourceSlot(), true);
            this.activePokemonByPlayer.remove(player.method_5667());
            player.method_7353(
                    class_2561.method_43470("Auto-rotation could not choose the next Cobblemon. Please pick one manually.")
                            .method_27692(class_124.field_1054),
                    false);
            this.setStatus(player, "Waiting for manual replacement");
        }
    }

    /**
     * Walks the six party slots in order after the source slot, wrapping around, and returns the
     * first allowed slot that holds a valid candidate. From slot 2 it checks 3, 4, 5, 0, 1 and 2.
     * A source slot of -1 starts at 0.
     */
    private Pokemon findRotationReplacement(class_3222 player, SwitchContinuationContext context) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        AutoBattleState sourceState = this.getContinuationSourceState(player, context, null);
        if (sourceState.rotationMask() == 0) {
            return null;
        }
        int startSlot = Math.max(context.sourceSlot(), -1);
        for (int offset = 1; offset <= 6; offset++) {
            int slot = Math.floorMod(startSlot + offset, 6);
            if (!sourceState.allowsRotationSlot(slot)) {
                continue;
            }
            Pokemon candidate = party.get(slot);
            if (this.isValidRotationCandidate(candidate, context.sourcePokemonUuid())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Rejects an empty slot, the fainted source itself, a Pokemon at 0 HP or below, and one
     * without a damaging move with PP.
     */
    private boolean isValidRotationCandidate(Pokemon candidate, UUID sourcePokemonUuid) {
        if (candidate == null || candidate.getUuid().equals(sourcePokemonUuid)) {
            return false;
        }
        if (candidate.getCurrentHealth() <= 0) {
            return false;
        }
        return AutoBattleMoveSelector.hasUsableAttackMove(candidate);
    }

    /**
     * Chooses the settings that govern rotation: the source Pokemon's if it is still in the party,
     * otherwise the fallback's, otherwise the defaults.
     */
    private AutoBattleState getContinuationSourceState(class_3222 player, SwitchContinuationContext context, Pokemon fallbackPokemon) {
        Pokemon sourcePokemon = this.findPokemon(Cobblemon.INSTANCE.getStorage().getParty(player), context.sourcePokemonUuid());
        if (sourcePokemon != null) {
            return AutoBattlePokemonData.read(sourcePokemon);
        }
        if (fallbackPokemon != null) {
            return AutoBattlePokemonData.read(fallbackPokemon);
        }
        return AutoBattleState.defaults();
    }

    /**
     * Empty entries still advance the index, so the result is a position in the party's iteration
     * order, not a count of Pokemon. Returns -1 when the party is null or the Pokemon is absent.
     */
    private int findPartySlot(PlayerPartyStore party, UUID pokemonUuid) {
        if (party == null) {
            return -1;
        }
        int index = 0;
        for (Pokemon pokemon : party) {
            if (pokemon != null && pokemon.getUuid().equals(pokemonUuid)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * True only in a wild battle where the player's actor must choose and the request flags at
     * least one forced switch.
     */
    private boolean isForceSwitchChoiceActive(class_3222 player, PokemonBattle battle) {
        if (battle == null || !battle.isPvW()) {
            return false;
        }

        BattleActor actor = battle.getActor(player);
        if (actor == null || !actor.getMustChoose()) {
            return false;
        }

        ShowdownActionRequest request = actor.getRequest();
        return request != null
                && request.getForceSwitch() != null
                && request.getForceSwitch().stream().anyMatch(Boolean.TRUE::equals);
    }

    /**
     * Any of these means the turn is still being processed: the request says wait, send-outs are
     * pending, or pass actions are expected. Queuing a choice then would come too early.
     */
    private boolean shouldWaitForCobblemonBattleFlow(PlayerBattleActor actor, ShowdownActionRequest request) {
        if (request.getWait()) {
            return true;
        }

        if (actor.getStillSendingOutCount() > 0) {
            return true;
        }

        return !actor.getExpectingPassActions().isEmpty();
    }

    /**
     * Drops a continuation whose battle has ended or changed. Changes to visible are sent to the
     * client; enabled and autoSwitchAttempted are carried over unchanged.
     */
    private void syncBattleSwitchContinuation(class_3222 player) {
        SwitchContinuationContext current = this.switchContinuationByPlayer.get(player.method_5667());
        if (current == null) {
            return;
        }

        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
        if (battle == null || !battle.isPvW() || !battle.getBattleId().equals(current.battleId())) {
            this.clearBattleSwitchContinuation(player);
            return;
        }

        boolean visible = this.isForceSwitchChoiceActive(player, battle);
        if (visible != current.visible()) {
            this.updateBattleSwitchContinuation(player, current.battleId(), current.enabled(), visible, current.sourcePokemonUuid(), current.sourceSlot(), current.autoSwitchAttempted());
        }
    }

    /**
     * Watches for the player's active battle Pokemon changing away from the fainted source.
     * Declining, a disallowed slot, or no usable moves leave the battle in manual play. Otherwise
     * the new Pokemon becomes the enabled, active and last-sent-out one.
     */
    private void resolveBattleSwitchContinuation(class_3222 player) {
        SwitchContinuationContext context = this.switchContinuationByPlayer.get(player.method_5667());
        if (context == null) {
            return;
        }

        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
        if (battle == null || !battle.isPvW() || !battle.getBattleId().equals(context.battleId())) {
            return;
        }

        BattleActor actor = battle.getActor(player);
        if (actor == null || actor.getActivePokemon().isEmpty()) {
            return;
        }

        UUID activeUuid = this.getActiveBattlePokemonUuid(actor);
        if (activeUuid == null) {
            return;
        }
        if (activeUuid.equals(context.sourcePokemonUuid())) {
            return;
        }

        if (!context.enabled()) {
            this.activePokemonByPlayer.remove(player.method_5667());
            this.trackedBattleByPlayer.put(player.method_5667(), battle.getBattleId());
            this.clearBattleSwitchContinuation(player);
            this.setStatus(player, "Manual battling");
            return;
        }

        Pokemon replacement = this.findPokemon(Cobblemon.INSTANCE.getStorage().getParty(player), activeUuid);
        if (replacement == null) {
            this.clearBattleSwitchContinuation(player);
            return;
        }

        AutoBattleState sourceState = this.getContinuationSourceState(player, context, replacement);
        int slot = this.findPartySlot(Cobblemon.INSTANCE.getStorage().getParty(player), activeUuid);
        // When a rotation mask is set, a Pokemon outside it, or one whose slot is not found, is
        // left to manual play.
        if (sourceState.rotationMask() != 0 && (slot < 0 || !sourceState.allowsRotationSlot(slot))) {
            this.activePokemonByPlayer.remove(player.method_5667());
            this.trackedBattleByPlayer.put(player.method_5667(), battle.getBattleId());
            this.clearBattleSwitchContinuation(player);
            player.method_7353(
                    class_2561.method_43470("That party slot is not enabled for auto-battle rotation.").method_27692(class_124.field_1054),
                    false);
            this.setStatus(player, "Manual battling");
            return;
        }

        if (!AutoBattleMoveSelector.hasUsableAttackMove(replacement)) {
            this.activePokemonByPlayer.remove(player.method_5667());
            this.trackedBattleByPlayer.put(player.method_5667(), battle.getBattleId());
            this.clearBattleSwitchContinuation(player);
            player.method_7353(
                    class_2561.method_43470(replacement.getDisplayName(false).getString() + " has no damaging moves with PP left. Auto-battle stayed off.")
                            .method_27692(class_124.field_1061),
                    false);
            this.setStatus(player, "Manual battling");
            return;
        }

        this.ensureSingleEnabledPokemon(player, activeUuid);
        this.activePokemonByPlayer.put(player.method_5667(), activeUuid);
        // Set here as well, because the scan's isCurrentlyOut compares against it.
        this.lastSentOutPokemonByPlayer.put(player.method_5667(), activeUuid);
        this.trackedBattleByPlayer.put(player.method_5667(), battle.getBattleId());
        this.cooldownByPlayer.remove(player.method_5667());
        this.clearBattleSwitchContinuation(player);
        this.setStatus(player, "Battling");
        AutoBattleAchievementSystem.onRotationContinued(player);
    }

    /**
     * Takes Object so any actor can be passed in. Non-player actors and any missing link in the
     * chain return null.
     */
    private UUID getActiveBattlePokemonUuid(Object actorObject) {
        if (!(actorObject instanceof PlayerBattleActor actor)) {
            return null;
        }
        if (actor.getActivePokemon().isEmpty()) {
            return null;
        }
        ActiveBattlePokemon active = actor.getActivePokemon().getFirst();
        if (active == null) {
            return null;
        }
        BattlePokemon battlePokemon = active.getBattlePokemon();
        if (battlePokemon == null || battlePokemon.getOriginalPokemon() == null) {
            return null;
        }
        return battlePokemon.getOriginalPokemon().getUuid();
    }

    /**
     * Replaces the whole context and sends visible and enabled to the client.
     */
    private void updateBattleSwitchContinuation(class_3222 player, UUID battleId, boolean enabled, boolean visible, UUID sourcePokemonUuid, int sourceSlot, boolean autoSwitchAttempted) {
        this.switchContinuationByPlayer.put(
                player.method_5667(),
                new SwitchContinuationContext(battleId, enabled, visible, sourcePokemonUuid, sourceSlot, autoSwitchAttempted));
        AutoBattleNetworking.sendBattleSwitchContinuationState(player, visible, enabled);
    }

    private void clearBattleSwitchContinuation(class_3222 player) {
        if (this.switchContinuationByPlayer.remove(player.method_5667()) != null) {
            AutoBattleNetworking.sendBattleSwitchContinuationState(player, false, false);
        }
    }

    /**
     * Client toggle for continuing with the next Pokemon. It is accepted only while the
     * forced-switch choice for the continuation's battle is showing, and it resets
     * autoSwitchAttempted so attemptAutoSwitchRotation tries again. Otherwise it only resyncs,
     * which sends nothing unless visibility changed.
     */
    private void setBattleSwitchContinuation(class_3222 player, boolean enabled) {
        SwitchContinuationContext current = this.switchContinuationByPlayer.get(player.method_5667());
        PokemonBattle battle = BattleRegistry.getBattleByParticipatingPlayer(player);
        if (current != null && battle != null && battle.getBattleId().equals(current.battleId()) && this.isForceSwitchChoiceActive(player, battle)) {
            this.updateBattleSwitchContinuation(player, current.battleId(), enabled, true, current.sourcePokemonUuid(), current.sourceSlot(), false);
            return;
        }
        this.syncBattleSwitchContinuation(player);
    }

    /**
     * Removes all per-player entries, including the stats, so a rejoin starts with zero counters.
     */
    private void onDisconnect(class_3222 player) {
        if (player == null) {
            return;
        }
        this.clearPlayerState(player.method_5667());
    }

    /**
     * Sends the stored settings of every party Pokemon and an Idle status with zero counters. The
     * in-memory maps start empty, so an enabled Pokemon resumes only once its next send-out
     * records it.
     */
    private void onJoin(class_3222 player) {
        if (player == null) {
            return;
        }

        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (Pokemon pokemon : party) {
            if (pokemon != null) {
                AutoBattleNetworking.sendState(player, pokemon.getUuid(), AutoBattlePokemonData.read(pokemon));
            }
        }
        AutoBattleNetworking.sendStatus(player, "Idle", 0, 0, 0, 0);
    }

    private void clearPlayerState(UUID playerUuid) {
        this.activePokemonByPlayer.remove(playerUuid);
        this.lastSentOutPokemonByPlayer.remove(playerUuid);
        this.cooldownByPlayer.remove(playerUuid);
        this.trackedBattleByPlayer.remove(playerUuid);
        this.switchContinuationByPlayer.remove(playerUuid);
        this.lowHpPromptByPlayer.remove(playerUuid);
        this.lowHpPromptDismissedBattleByPlayer.remove(playerUuid);
        this.statsByPlayer.remove(playerUuid);
    }

    /**
     * Linear search by UUID. A null party or no match returns null.
     */
    private Pokemon findPokemon(PlayerPartyStore party, UUID pokemonUuid) {
        if (party == null) {
            return null;
        }

        for (Pokemon pokemon : party) {
            if (pokemon != null && pokemon.getUuid().equals(pokemonUuid)) {
                return pokemon;
            }
        }

        return null;
    }

    /**
     * valueOf matches only an exact constant name. Any other name falls back to the current value,
     * and the other parse methods below follow the same rule.
     */
    private EnemyRarityFilter parseRarity(String value, EnemyRarityFilter fallback) {
        try {
            return EnemyRarityFilter.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    private EnemyEvolutionFilter parseEvolution(String value, EnemyEvolutionFilter fallback) {
        try {
            return EnemyEvolutionFilter.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    private TrainingMode parseTrainingMode(String value, TrainingMode fallback) {
        try {
            return TrainingMode.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    private CatchMode parseCatchMode(String value, CatchMode fallback) {
        try {
            return CatchMode.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    private AutoBattlePreset parsePreset(String value, AutoBattlePreset fallback) {
        try {
            return AutoBattlePreset.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    private EvTrainingStat parseEvTrainingStat(String value, EvTrainingStat fallback) {
        try {
            return EvTrainingStat.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    /**
     * Creates the stats on first use, so every player who is touched has a status and counters.
     */
    private SessionStats stats(class_3222 player) {
        return this.statsByPlayer.computeIfAbsent(player.method_5667(), ignored -> new SessionStats());
    }

    /**
     * Every status or counter change sends the full set of status and counters, not only the field
     * that changed.
     */
    private void setStatus(class_3222 player, String status) {
        SessionStats stats = this.stats(player);
        stats.status = status;
        AutoBattleNetworking.sendStatus(player, stats.status, stats.battlesStarted, stats.targetsSkipped, stats.faints, stats.catchPauses);
    }

    private void incrementBattle(class_3222 player) {
        SessionStats stats = this.stats(player);
        stats.battlesStarted++;
        AutoBattleNetworking.sendStatus(player, stats.status, stats.battlesStarted, stats.targetsSkipped, stats.faints, stats.catchPauses);
    }

    private void incrementSkipped(class_3222 player) {
        SessionStats stats = this.stats(player);
        stats.targetsSkipped++;
        AutoBattleNetworking.sendStatus(player, stats.status, stats.battlesStarted, stats.targetsSkipped, stats.faints, stats.catchPauses);
    }

    /**
     * A faint also triggers the achievement hook, and so does a catch pause below.
     */
    private void incrementFaints(class_3222 player) {
        SessionStats stats = this.stats(player);
        stats.faints++;
        AutoBattleNetworking.sendStatus(player, stats.status, stats.battlesStarted, stats.targetsSkipped, stats.faints, stats.catchPauses);
        AutoBattleAchievementSystem.onFaintSurvived(player);
    }

    private void incrementCatchPause(class_3222 player) {
        SessionStats stats = this.stats(player);
        stats.catchPauses++;
        AutoBattleNetworking.sendStatus(player, stats.status, stats.battlesStarted, stats.targetsSkipped, stats.faints, stats.catchPauses);
        AutoBattleAchievementSystem.onCatchPause(player);
    }

    /**
     * battleId ties the context to one battle. enabled is the player's choice to continue, and
     * visible says whether that choice is shown. sourcePokemonUuid and sourceSlot identify the
     * fainted Pokemon and where rotation starts. autoSwitchAttempted stops repeated automatic
     * tries.
     */
    private record SwitchContinuationContext(UUID battleId, boolean enabled, boolean visible, UUID sourcePokemonUuid, int sourceSlot, boolean autoSwitchAttempted) {
    }

    /**
     * Links a pending prompt to its battle and to the Pokemon the answer applies to.
     */
    private record LowHpPromptContext(UUID battleId, UUID pokemonUuid) {
    }

    /**
     * status starts as Idle. The counters only increase until the player disconnects.
     */
    private static final class SessionStats {
        private String status = "Idle";
        private int battlesStarted;
        private int targetsSkipped;
        private int faints;
        private int catchPauses;
    }
}
