package com.obtazo.autobattler.autobattle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.class_3532;

/**
 * Immutable snapshot of one Pokemon's auto-battle configuration.
 *
 * <p>Use the {@code with*} helpers to produce a modified copy. The record clamps and normalizes
 * its fields on construction.</p>
 */
public record AutoBattleState(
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
        EnemyRarityFilter rarityFilter,
        EnemyEvolutionFilter evolutionFilter,
        TrainingMode trainingMode,
        CatchMode catchMode,
        boolean pauseOnCatchTarget,
        AutoBattlePreset preset,
        List<String> blacklist,
        int encounterTierMask,
        boolean autoHeal,
        EvTrainingStat evTrainingStat,
        boolean whitelistMode,
        int fleeDistance,
        boolean syncFleeToRange
) {
    /**
     * Defaults must sit inside the constructor's clamps or they would be silently altered. 16 is
     * within 10..64, and 32 is within 6..256.
     */
    public static final int DEFAULT_RADIUS = 16;
    /** Typed flee distance used when range sync is off. */
    public static final int DEFAULT_FLEE_DISTANCE = 32;
    /** Default level caps, split per direction (above and below). */
    public static final int DEFAULT_MAX_LEVEL_ABOVE = 5;
    public static final int DEFAULT_MAX_LEVEL_BELOW = 5;
    /** Default maximum target level. */
    public static final int DEFAULT_MAX_TARGET_LEVEL = 100;
    /** Default own-level cap; 100 leaves it off. */
    public static final int DEFAULT_STOP_AT_OWN_LEVEL = 100;
    /** The level at which the own-level cap is inert. */
    public static final int OWN_LEVEL_CAP_OFF = 100;

    /** Default HP fraction threshold. */
    public static final float DEFAULT_HP_THRESHOLD = 0.40f;

    /** No rotation slots selected by default. */
    public static final int DEFAULT_ROTATION_MASK = 0b000000;

    /** All four tier bits set by default: every rarity is allowed. */
    public static final int DEFAULT_ENCOUNTER_TIER_MASK = 0b1111;

    /** Encounter tier bit for common, non-uncommon wild Pokemon. */
    public static final int TIER_COMMON = 1;
    /** Encounter tier bit for Cobblemon's uncommon wild Pokemon rarity. */
    public static final int TIER_UNCOMMON = 1 << 1;
    /** Encounter tier bit for Cobblemon's rare wild Pokemon rarity. */
    public static final int TIER_RARE = 1 << 2;
    /** Encounter tier bit for Cobblemon's ultra-rare wild Pokemon rarity. */
    public static final int TIER_ULTRA_RARE = 1 << 3;

    public AutoBattleState {
        // Clamps run on every construction, including with* copies and reads from storage.
        // Example: a radius of 5 becomes 10, and 100 becomes 64.
        radius = class_3532.method_15340(radius, 10, 64);
        // 6 is also the floor used when the flee distance follows the range.
        fleeDistance = class_3532.method_15340(fleeDistance, 6, 256);
        maxLevelAbove = class_3532.method_15340(maxLevelAbove, 0, 100);
        maxLevelBelow = class_3532.method_15340(maxLevelBelow, 0, 100);
        maxTargetLevel = class_3532.method_15340(maxTargetLevel, 1, 100);
        stopAtOwnLevel = class_3532.method_15340(stopAtOwnLevel, 1, 100);
        // For example, 1.3 becomes 1.0 and -0.2 becomes 0.0.
        hpThreshold = class_3532.method_15363(hpThreshold, 0f, 1f);
        // Keep only the six party-slot bits and the four tier bits.
        rotationMask = rotationMask & 0b111111;
        encounterTierMask = encounterTierMask & 0b1111;
        // An empty tier mask would match nothing, so it resets to all four tiers. For example, a
        // stored 0b10000 masks to 0 and becomes 0b1111.
        if (encounterTierMask == 0) encounterTierMask = DEFAULT_ENCOUNTER_TIER_MASK;

        // Null enums fall back to the same values defaults() uses.
        rarityFilter = rarityFilter == null ? EnemyRarityFilter.EXCLUDE_SPECIAL : rarityFilter;
        evolutionFilter = evolutionFilter == null ? EnemyEvolutionFilter.ANY : evolutionFilter;
        trainingMode = trainingMode == null ? TrainingMode.BALANCED : trainingMode;
        catchMode = catchMode == null ? CatchMode.OFF : catchMode;
        if (catchMode == CatchMode.SHINY_ONLY) {
            // Shiny hunting has to see shiny Pokemon before the squad will approach them.
            excludeShinies = false;
        }
        preset = preset == null ? AutoBattlePreset.CUSTOM : preset;
        // List.copyOf gives the record an unmodifiable list that later changes to the caller's
        // list cannot reach. It throws NullPointerException for a null entry.
        blacklist = List.copyOf(blacklist == null ? List.of() : blacklist);
        evTrainingStat = evTrainingStat == null ? EvTrainingStat.OFF : evTrainingStat;
    }

    /**
     * Default configuration, applied when a Pokemon has no stored auto-battle values yet.
     *
     * @return fresh defaults
     */
    public static AutoBattleState defaults() {
        // Arguments are positional. The four true flags are excludeShinies, excludeBossAlpha,
        // autoHeal and syncFleeToRange, and the missing-key handling in AutoBattlePokemonData.read
        // mirrors them.
        return new AutoBattleState(
                false,
                DEFAULT_RADIUS,
                DEFAULT_MAX_LEVEL_ABOVE,
                DEFAULT_MAX_LEVEL_BELOW,
                DEFAULT_MAX_TARGET_LEVEL,
                DEFAULT_STOP_AT_OWN_LEVEL,
                DEFAULT_HP_THRESHOLD,
                false,
                true,
                true,
                false,
                false,
                false,
                DEFAULT_ROTATION_MASK,
                EnemyRarityFilter.EXCLUDE_SPECIAL,
                EnemyEvolutionFilter.ANY,
                TrainingMode.BALANCED,
                CatchMode.OFF,
                false,
                AutoBattlePreset.CUSTOM,
                List.of(),
                DEFAULT_ENCOUNTER_TIER_MASK,
                true,
                EvTrainingStat.OFF,
                false,
                DEFAULT_FLEE_DISTANCE,
                true
        );
    }

    /** Whether a Cobblemon encounter rarity bit is allowed by the configured filter. */
    public boolean allowsTier(int tierBit) {
        // The result is true when any of the given bits is allowed, so a combined mask passes if
        // one of its tiers does.
        return (encounterTierMask & tierBit) != 0;
    }

    /**
     * The flee distance in effect. With range sync on it tracks the range plus a margin of two
     * blocks, never below 6; off, it is the typed value.
     */
    public float effectiveFleeDistance() {
        // radius is clamped to 10..64, so the synced value is 12..66. For example, radius 16 gives
        // 18. The stored fleeDistance is kept either way for when sync is turned off.
        return syncFleeToRange ? Math.max(6, radius + 2) : fleeDistance;
    }

    /**
     * Returns a copy with the armed flag changed.
     *
     * @param enabled new armed flag
     * @return modified copy
     */
    public AutoBattleState withEnabled(boolean enabled) {
        // Copies go through the full constructor, so clamping and the shiny rule apply again.
        return new AutoBattleState(
                enabled, radius, maxLevelAbove, maxLevelBelow, maxTargetLevel, stopAtOwnLevel,
                hpThreshold, requireSuperEffective,
                excludeShinies, excludeBossAlpha, stopOnEvolutionReady,
                stopOnLearnableMove,
                preserveStrongMoves,
                rotationMask, rarityFilter, evolutionFilter, trainingMode, catchMode,
                pauseOnCatchTarget, preset,
                blacklist,
                encounterTierMask,
                autoHeal,
                evTrainingStat, whitelistMode,
                fleeDistance,
                syncFleeToRange
        );
    }

    /**
     * Returns a copy with a new engage radius.
     *
     * @param nextRadius new engage radius in blocks
     * @return modified copy
     */
    public AutoBattleState withRadius(int nextRadius) {
        return new AutoBattleState(
                enabled, nextRadius, maxLevelAbove, maxLevelBelow, maxTargetLevel, stopAtOwnLevel,
                hpThreshold, requireSuperEffective,
                excludeShinies, excludeBossAlpha, stopOnEvolutionReady,
                stopOnLearnableMove,
                preserveStrongMoves,
                rotationMask, rarityFilter, evolutionFilter, trainingMode, catchMode,
                pauseOnCatchTarget, preset,
                blacklist,
                encounterTierMask,
                autoHeal,
                evTrainingStat, whitelistMode,
                fleeDistance,
                syncFleeToRange
        );
    }

    /**
     * Whether a party slot takes part in leveling rotation.
     *
     * <p>Bit [0..5] maps to party slot {@code 0..5}.</p>
     *
     * @param slot party slot, 0-5
     * @return whether the slot joins rotations
     */
    public boolean allowsRotationSlot(int slot) {
        // Out-of-range slots return false rather than testing bits outside the mask. Example: mask
        // 0b000101 allows slots 0 and 2.
        if (slot < 0 || slot > 5) return false;
        return (rotationMask & (1 << slot)) != 0;
    }

    /**
     * Returns a copy after applying the supplied transform.
     *
     * @param transform state transform
     * @return modified copy
     */
    public AutoBattleState withField(UnaryOperator<AutoBattleState> transform) {
        // The result is whatever the transform returns. It is validated only if the transform
        // builds it through the constructor.
        return transform.apply(this);
    }

    /**
     * Applies a preset while preserving the user's rotation and blacklist choices.
     *
     * @param preset selected profile
     * @return modified configuration
     */
    public AutoBattleState withPreset(AutoBattlePreset preset) {
        // Rotation mask, blacklist, tier mask, flee settings and EV stat always carry over. CUSTOM
        // returns this unchanged, including its current preset field.
        return switch (preset) {
            case CUSTOM -> this;
            // SAFE_GRIND sets the above/below caps to 2 and 10. It raises the HP threshold to at
            // least 0.55: 0.40 becomes 0.55, and 0.70 stays.
            case SAFE_GRIND -> new AutoBattleState(enabled, radius, 2, 10, maxTargetLevel, stopAtOwnLevel,
                    Math.max(hpThreshold, 0.55f), true, true, true, true, stopOnLearnableMove, true, rotationMask,
                    EnemyRarityFilter.EXCLUDE_SPECIAL, evolutionFilter, TrainingMode.SAFEST,
                    CatchMode.SPECIAL_ONLY, pauseOnCatchTarget, preset, blacklist, encounterTierMask, true,
                    evTrainingStat, whitelistMode, fleeDistance, syncFleeToRange);
            // FAST_XP allows no levels above and 20 below. It lowers the threshold to at most
            // 0.35, so 0.40 becomes 0.35.
            case FAST_XP -> new AutoBattleState(enabled, radius, 0, 20, maxTargetLevel, stopAtOwnLevel,
                    Math.min(hpThreshold, 0.35f), false, excludeShinies, excludeBossAlpha, stopOnEvolutionReady,
                    stopOnLearnableMove, false, rotationMask, EnemyRarityFilter.ANY, evolutionFilter,
                    TrainingMode.FAST_XP, catchMode, pauseOnCatchTarget, preset, blacklist, encounterTierMask, autoHeal,
                    evTrainingStat, whitelistMode, fleeDistance, syncFleeToRange);
            // CATCH_GUARD changes only the filter and catch fields. Level caps and the HP
            // threshold carry over.
            case CATCH_GUARD -> new AutoBattleState(enabled, radius, maxLevelAbove, maxLevelBelow, maxTargetLevel,
                    stopAtOwnLevel, hpThreshold, requireSuperEffective, true, true,
                    stopOnEvolutionReady, stopOnLearnableMove, preserveStrongMoves, rotationMask,
                    EnemyRarityFilter.EXCLUDE_SPECIAL, evolutionFilter, TrainingMode.BALANCED,
                    CatchMode.SPECIAL_ONLY, true, preset, blacklist, encounterTierMask, autoHeal,
                    evTrainingStat, whitelistMode, fleeDistance, syncFleeToRange);
        };
    }

    /**
     * Lowercase, trimmed copy of the species list with null and blank entries dropped.
     */
    public List<String> normalizedBlacklist() {
        // Duplicates are kept. Only null and blank entries are dropped.
        List<String> normalized = new ArrayList<>(blacklist.size());
        for (String value : blacklist) {
            if (value != null && !value.isBlank()) {
                normalized.add(value.trim().toLowerCase());
            }
        }
        return normalized;
    }
}
