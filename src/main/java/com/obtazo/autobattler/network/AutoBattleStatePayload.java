/*
 * Carries one Pokémon's full auto-battle settings as a flat record. fromState flattens an
 * AutoBattleState, the codec writes and reads the fields in one fixed sequence, and toState
 * rebuilds the state on the receiving side. Enum settings travel as their name() strings and are
 * parsed back with a fallback, so an unknown name gives a default value instead of an exception.
 * The blacklist is sent with a length prefix. A new field must sit at the same position in the
 * record, the writer, the reader, fromState and toState.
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
 * Component order is the constructor order the decoder lambda relies on. The reader passes values
 * by position, so reordering components without reordering the reads would, for example, put
 * maxLevelAbove's value into radius.
 */
public record AutoBattleStatePayload(
        UUID pokemonUuid,
        boolean enabled,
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
     * Packet identifier with namespace autobattler and path state. This same constant is
     * registered in AutoBattleNetworking and returned from method_56479.
     */
    public static final class_8710.class_9154<AutoBattleStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("autobattler", "state"));
    public static final class_9139<class_9129, AutoBattleStatePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // Each write here pairs with the read at the same position in the decoder lambda:
                // the UUID first, ints with readInt, the float with readFloat, booleans with
                // readBoolean and strings with method_19772. Any mismatch in order or width shifts
                // every later field.
                buf.method_10797(payload.pokemonUuid);
                buf.method_52964(payload.enabled);
                buf.method_53002(payload.radius);
                buf.method_53002(payload.maxLevelAbove);
                buf.method_53002(payload.maxLevelBelow);
                buf.method_53002(payload.maxTargetLevel);
                buf.method_53002(payload.stopAtOwnLevel);
                buf.method_52941(payload.hpThreshold);
                buf.method_52964(payload.requireSuperEffective);
                buf.method_52964(payload.excludeShinies);
                buf.method_52964(payload.excludeBossAlpha);
                buf.method_52964(payload.stopOnEvolutionReady);
                buf.method_52964(payload.stopOnLearnableMove);
                buf.method_52964(payload.preserveStrongMoves);
                buf.method_53002(payload.rotationMask);
                buf.method_10814(payload.rarityFilter);
                buf.method_10814(payload.evolutionFilter);
                buf.method_10814(payload.trainingMode);
                buf.method_10814(payload.catchMode);
                buf.method_52964(payload.pauseOnCatchTarget);
                buf.method_10814(payload.preset);
                // Count prefix: the reader takes this int first and then reads exactly that many
                // strings. An empty list costs only the count.
                buf.method_53002(payload.blacklist.size());
                for (String blacklistEntry : payload.blacklist) {
                    buf.method_10814(blacklistEntry);
                }
                // Fields after the blacklist can be read only once every entry has been consumed,
                // because the reader has no other way to find where the list ends.
                buf.method_53002(payload.encounterTierMask);
                buf.method_52964(payload.autoHeal);
                buf.method_10814(payload.evTrainingStat);
                buf.method_52964(payload.whitelistMode);
                buf.method_53002(payload.fleeDistance);
                buf.method_52964(payload.syncFleeToRange);
            },
            buf -> new AutoBattleStatePayload(
                    buf.method_10790(),
                    buf.readBoolean(),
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
     * Counterpart of toState. Enum fields become name() strings, and all other fields are copied
     * across in record order.
     */
    public static AutoBattleStatePayload fromState(UUID pokemonUuid, AutoBattleState state) {
        return new AutoBattleStatePayload(
                pokemonUuid,
                state.enabled(),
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

    public AutoBattleState toState() {
        // evTrainingStat falls back to EvTrainingStat.OFF, while the other enum fields fall back
        // to AutoBattleState.defaults(). For example, an unrecognised evTrainingStat name gives
        // OFF whatever the default state holds.
        EvTrainingStat parsedEvStat;
        try { parsedEvStat = EvTrainingStat.valueOf(this.evTrainingStat); } catch (IllegalArgumentException e) { parsedEvStat = EvTrainingStat.OFF; }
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
                parseRarity(),
                parseEvolution(),
                parseTrainingMode(),
                parseCatchMode(),
                pauseOnCatchTarget,
                parsePreset(),
                blacklist,
                encounterTierMask,
                autoHeal,
                parsedEvStat,
                whitelistMode,
                fleeDistance,
                syncFleeToRange
        );
    }

    /**
     * Reads the count written by the encoder and then that many strings. A negative count is
     * clamped to 0, so it yields an empty list and no strings are read.
     */
    private static List<String> readBlacklist(class_9129 buf) {
        int size = Math.max(0, buf.readInt());
        // Caps only the initial capacity at the remaining readable bytes. For example, a count of
        // 3 with 40 bytes left gives capacity 3, and a count of 1,000,000 with 40 bytes left gives
        // capacity 40. The loop still runs count times.
        List<String> blacklist = new ArrayList<>(Math.min(size, buf.readableBytes()));
        for (int index = 0; index < size; index++) {
            blacklist.add(buf.method_19772());
        }
        return blacklist;
    }

    /**
     * The parse helpers share one pattern: valueOf on the exact, case-sensitive name, and on
     * IllegalArgumentException the matching field of AutoBattleState.defaults(). A name that
     * differs only in letter case from a constant is treated as unknown.
     */
    private EnemyRarityFilter parseRarity() {
        try {
            return EnemyRarityFilter.valueOf(rarityFilter);
        } catch (IllegalArgumentException exception) {
            return AutoBattleState.defaults().rarityFilter();
        }
    }

    private EnemyEvolutionFilter parseEvolution() {
        try {
            return EnemyEvolutionFilter.valueOf(evolutionFilter);
        } catch (IllegalArgumentException exception) {
            return AutoBattleState.defaults().evolutionFilter();
        }
    }

    private TrainingMode parseTrainingMode() {
        try {
            return TrainingMode.valueOf(trainingMode);
        } catch (IllegalArgumentException exception) {
            return AutoBattleState.defaults().trainingMode();
        }
    }

    private CatchMode parseCatchMode() {
        try {
            return CatchMode.valueOf(catchMode);
        } catch (IllegalArgumentException exception) {
            return AutoBattleState.defaults().catchMode();
        }
    }

    private AutoBattlePreset parsePreset() {
        try {
            return AutoBattlePreset.valueOf(preset);
        } catch (IllegalArgumentException exception) {
            return AutoBattleState.defaults().preset();
        }
    }

    /**
     * Returns the ID constant registered for this type, which ties the record to its codec.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
