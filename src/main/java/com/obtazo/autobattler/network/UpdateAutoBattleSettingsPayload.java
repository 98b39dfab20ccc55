/*
 * Carries one Pokémon's auto-battle settings, keyed by its UUID, as a flat message of numbers,
 * flags and strings. A codec writes the components in a fixed order and reads them back in that
 * same order into the constructor. fromState flattens an AutoBattleState, turning each enum into
 * its name(). toState rebuilds the state by parsing those names and adding an enabled flag that
 * the message does not carry. The blacklist is the only variable-length part, so everything read
 * after it depends on readBlacklist consuming exactly the written count of strings.
 */
package com.obtazo.autobattler.network;

import com.obtazo.autobattler.autobattle.AutoBattlePreset;
import com.obtazo.autobattler.autobattle.AutoBattleState;
import com.obtazo.autobattler.autobattle.CatchMode;
import com.obtazo.autobattler.autobattle.EnemyEvolutionFilter;
import com.obtazo.autobattler.autobattle.EnemyRarityFilter;
import com.obtazo.autobattler.autobattle.EvTrainingStat;
import com.obtazo.autobattler.autobattle.TrainingMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Component order here is also the reader's argument order, because the read lambda builds the
 * record positionally; reordering components without changing both codec lambdas shifts every
 * later value.
 */
public record UpdateAutoBattleSettingsPayload(
        UUID pokemonUuid,
        int radius,
        int maxLevelAbove,
        int maxLevelBelow,
        int maxTargetLevel,
        int stopAtOwnLevel,
        float hpThreshold,
        boolean requireSuperEffective,
        boolean excludeShinies,
        boolean excludeBossAlpha,
        boolean stopOnEvolutionReady,
        boolean stopOnLearnableMove,
        boolean preserveStrongMoves,
        int rotationMask,
        String rarityFilter,
        String evolutionFilter,
        String trainingMode,
        String catchMode,
        boolean pauseOnCatchTarget,
        String preset,
        List<String> blacklist,
        int encounterTierMask,
        boolean autoHeal,
        String evTrainingStat,
        boolean whitelistMode,
        int fleeDistance,
        boolean syncFleeToRange
) implements class_8710 {
    /**
     * Namespace "autobattler" and path "update_settings" form the identifier that method_56479
     * reports for every instance.
     */
    public static final class_8710.class_9154<UpdateAutoBattleSettingsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("autobattler", "update_settings"));

    /**
     * The first lambda writes and the second reads, and both must walk the fields in identical
     * order, since nothing in the stream labels a value; inserting a field in only one of them
     * misaligns every value after it.
     */
    public static final class_9139<class_9129, UpdateAutoBattleSettingsPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // The UUID goes first, matching the first argument of the read lambda.
                buf.method_10797(payload.pokemonUuid);
                buf.method_53002(payload.radius);
                buf.method_53002(payload.maxLevelAbove);
                buf.method_53002(payload.maxLevelBelow);
                buf.method_53002(payload.maxTargetLevel);
                buf.method_53002(payload.stopAtOwnLevel);
                // The threshold is written as given, with no range check on either side.
                buf.method_52941(payload.hpThreshold);
                buf.method_52964(payload.requireSuperEffective);
                buf.method_52964(payload.excludeShinies);
                buf.method_52964(payload.excludeBossAlpha);
                buf.method_52964(payload.stopOnEvolutionReady);
                buf.method_52964(payload.stopOnLearnableMove);
                buf.method_52964(payload.preserveStrongMoves);
                buf.method_53002(payload.rotationMask);
                // Enum-backed settings travel as plain names, so an unknown name passes through
                // the codec and only fails later in toState.
                buf.method_10814(payload.rarityFilter);
                buf.method_10814(payload.evolutionFilter);
                buf.method_10814(payload.trainingMode);
                buf.method_10814(payload.catchMode);
                buf.method_52964(payload.pauseOnCatchTarget);
                buf.method_10814(payload.preset);
                // Blacklist is written as a count followed by each entry
                buf.method_53002(payload.blacklist.size());
                // Entries are written in list order after the count, which is the order
                // readBlacklist rebuilds them in.
                for (String blacklistEntry : payload.blacklist) {
                    buf.method_10814(blacklistEntry);
                }
                // These fields follow the variable-length blacklist, so they are read correctly
                // only if exactly blacklist.size() strings were consumed first.
                buf.method_53002(payload.encounterTierMask);
                buf.method_52964(payload.autoHeal);
                buf.method_10814(payload.evTrainingStat);
                buf.method_52964(payload.whitelistMode);
                buf.method_53002(payload.fleeDistance);
                buf.method_52964(payload.syncFleeToRange);
            },
            buf -> new UpdateAutoBattleSettingsPayload(
                    buf.method_10790(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readFloat(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readInt(),
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.method_19772(),
                    buf.readBoolean(),
                    buf.method_19772(),
                    readBlacklist(buf),
                    buf.readInt(),
                    buf.readBoolean(),
                    buf.method_19772(),
                    buf.readBoolean(),
                    buf.readInt(),
                    buf.readBoolean()
            )
    );

    /**
     * Converting each enum with name() is what lets toState's valueOf calls map back to the same
     * constants.
     */
    public static UpdateAutoBattleSettingsPayload fromState(UUID pokemonUuid, AutoBattleState state) {
        return new UpdateAutoBattleSettingsPayload(
                pokemonUuid,
                state.radius(),
                state.maxLevelAbove(),
                state.maxLevelBelow(),
                state.maxTargetLevel(),
                state.stopAtOwnLevel(),
                state.hpThreshold(),
                state.requireSuperEffective(),
                state.excludeShinies(),
                state.excludeBossAlpha(),
                state.stopOnEvolutionReady(),
                state.stopOnLearnableMove(),
                state.preserveStrongMoves(),
                state.rotationMask(),
                state.rarityFilter().name(),
                state.evolutionFilter().name(),
                state.trainingMode().name(),
                state.catchMode().name(),
                state.pauseOnCatchTarget(),
                state.preset().name(),
                state.blacklist(),
                state.encounterTierMask(),
                state.autoHeal(),
                state.evTrainingStat().name(),
                state.whitelistMode(),
                state.fleeDistance(),
                state.syncFleeToRange()
        );
    }

    /**
     * enabled is supplied by the caller rather than read from the message. Apart from the EV stat,
     * each enum name goes straight to valueOf, so a name matching no constant makes this method
     * throw IllegalArgumentException.
     */
    public AutoBattleState toState(boolean enabled) {
        // Unknown EV stat names fall back to OFF
        EvTrainingStat evStat;
        // Any name matching no EvTrainingStat constant lands in the catch below instead of
        // propagating.
        try { evStat = EvTrainingStat.valueOf(evTrainingStat); }
        catch (IllegalArgumentException ex) { evStat = EvTrainingStat.OFF; }
        // Arguments follow AutoBattleState's constructor order, with enabled first and the parsed
        // enums in place of their names.
        return new AutoBattleState(
                enabled,
                radius,
                maxLevelAbove,
                maxLevelBelow,
                maxTargetLevel,
                stopAtOwnLevel,
                hpThreshold,
                requireSuperEffective,
                excludeShinies,
                excludeBossAlpha,
                stopOnEvolutionReady,
                stopOnLearnableMove,
                preserveStrongMoves,
                rotationMask,
                EnemyRarityFilter.valueOf(rarityFilter),
                EnemyEvolutionFilter.valueOf(evolutionFilter),
                TrainingMode.valueOf(trainingMode),
                CatchMode.valueOf(catchMode),
                pauseOnCatchTarget,
                AutoBattlePreset.valueOf(preset),
                blacklist,
                encounterTierMask,
                autoHeal,
                evStat,
                whitelistMode,
                fleeDistance,
                syncFleeToRange
        );
    }

    /**
     * Reads the count, then that many strings, leaving the buffer positioned at the encounter tier
     * mask.
     */
    private static List<String> readBlacklist(class_9129 buf) {
        // Negative counts are treated as an empty list
        int size = Math.max(0, buf.readInt());
        // Every entry takes at least one byte, so the remaining bytes cap the initial capacity
        List<String> blacklist = new ArrayList<>(Math.min(size, buf.readableBytes()));
        // The loop runs the clamped count, not the capacity: a count of 1000000 with 40 readable
        // bytes gives an initial capacity of 40, but still attempts 1000000 reads. A count of -2
        // becomes 0, so no strings are read, though the int itself is still consumed.
        for (int i = 0; i < size; i++) {
            // Each entry uses the same string reader as the other string fields, mirroring the
            // writer's loop.
            blacklist.add(buf.method_19772());
        }
        return blacklist;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // Returns the shared static ID, so every payload of this type reports the same identifier.
        return ID;
    }
}
