/*
 * Stores one Pokemon's AutoBattleState as a compound under ROOT_KEY in that Pokemon's persistent
 * data, and rebuilds the state from it. write creates that compound if it is absent and sets every
 * key on each call. read never creates the compound: with no compound it returns
 * AutoBattleState.defaults(), and otherwise it uses each stored key and falls back to the default
 * for the rest. Enums are stored by name and parsed back with a fallback for unknown names, and
 * the two level caps migrate from one older key. All values read back pass through the
 * AutoBattleState constructor, which clamps and normalizes them.
 */
package com.obtazo.autobattler.autobattle;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

/**
 * Reads and writes auto-battle settings onto the Pokemon that owns them.
 *
 * <p>The state lives in the Cobblemon Pokemon persistent data tree under one namespaced root
 * key, {@value #ROOT_KEY}. Every field gets a default when missing.</p>
 */
public final class AutoBattlePokemonData {

    /** Namespaced root key under the Pokemon persistent data tree. */
    public static final String ROOT_KEY = "autobattler";

    /**
     * Stored key names: renaming one leaves existing saves holding values under the old name,
     * which read will no longer find, so those fields revert to their defaults.
     */
    private static final String ENABLED_KEY = "enabled";
    private static final String RADIUS_KEY = "radius";
    private static final String MAX_LEVEL_ABOVE_KEY = "max_level_above";
    private static final String MAX_LEVEL_BELOW_KEY = "max_level_below";
    /** Single level-difference key from before the cap was split; read as a fallback only. */
    private static final String LEGACY_MAX_LEVEL_DIFFERENCE_KEY = "max_level_difference";
    private static final String MAX_TARGET_LEVEL_KEY = "max_target_level";
    private static final String STOP_AT_OWN_LEVEL_KEY = "stop_at_own_level";
    private static final String HP_THRESHOLD_KEY = "hp_threshold";
    private static final String REQUIRE_SUPER_EFFECTIVE_KEY = "require_super_effective";
    private static final String EXCLUDE_SHINIES_KEY = "exclude_shinies";
    private static final String EXCLUDE_BOSS_ALPHA_KEY = "exclude_boss_alpha";
    private static final String STOP_ON_EVOLUTION_KEY = "stop_on_evolution";
    private static final String STOP_ON_LEARN_MOVE_KEY = "stop_on_learn_move";
    private static final String PRESERVE_STRONG_MOVES_KEY = "preserve_strong_moves";
    private static final String ROTATION_MASK_KEY = "rotation_mask";
    private static final String RARITY_FILTER_KEY = "rarity_filter";
    private static final String EVOLUTION_FILTER_KEY = "evolution_filter";
    private static final String TRAINING_MODE_KEY = "training_mode";
    private static final String CATCH_MODE_KEY = "catch_mode";
    private static final String PAUSE_ON_CATCH_TARGET_KEY = "pause_on_catch_target";
    private static final String PRESET_KEY = "preset";
    private static final String BLACKLIST_KEY = "blacklist";
    private static final String ENCOUNTER_TIER_MASK_KEY = "encounter_tier_mask";
    private static final String AUTO_HEAL_KEY = "auto_heal";
    private static final String EV_TRAINING_STAT_KEY = "ev_training_stat";
    private static final String WHITELIST_MODE_KEY = "whitelist_mode";
    private static final String FLEE_DISTANCE_KEY = "flee_distance";
    private static final String SYNC_FLEE_TO_RANGE_KEY = "sync_flee_to_range";

    /**
     * Only static helpers exist here, so no instance is ever needed.
     */
    private AutoBattlePokemonData() {
    }

    /**
     * Reads the persisted state for a Pokemon, falling back to defaults for any missing field.
     *
     * @param pokemon target Pokemon
     * @return the Pokemon's current state, or defaults when nothing is stored
     */
    public static AutoBattleState read(Pokemon pokemon) {
        // Passing false keeps a plain read free of side effects on a Pokemon that has never been
        // configured.
        class_2487 root = getRoot(pokemon, false);
        AutoBattleState defaults = AutoBattleState.defaults();
        // With no compound at all, every field takes its default, so enabled is false.
        if (root == null) {
            return defaults;
        }

        // Entries are copied in stored order. They are not normalized again here; write already
        // stored them trimmed and lowercased.
        List<String> blacklist = new ArrayList<>();
        class_2499 blacklistTag = root.method_10554(BLACKLIST_KEY, 8); // 8 = string list type
        for (int i = 0; i < blacklistTag.size(); i++) {
            blacklist.add(blacklistTag.method_10608(i));
        }

        // Older saves stored one symmetric cap; its value seeds both new caps. A save with no
        // legacy key keeps whatever the defaults say.
        int legacyLevelDiff = root.method_10545(LEGACY_MAX_LEVEL_DIFFERENCE_KEY)
                ? root.method_10550(LEGACY_MAX_LEVEL_DIFFERENCE_KEY) : -1;
        // Precedence is the split key, then a non-negative legacy value, then the default. For
        // example, a save with only max_level_difference=3 gives above 3 and below 3. A save with
        // max_level_above=1 plus the legacy 3 gives above 1 and below 3. A stored negative legacy
        // value is treated like no legacy key.
        int maxLevelAbove = root.method_10545(MAX_LEVEL_ABOVE_KEY)
                ? root.method_10550(MAX_LEVEL_ABOVE_KEY)
                : legacyLevelDiff >= 0 ? legacyLevelDiff : defaults.maxLevelAbove();
        // Resolved independently of maxLevelAbove, so one split key can be present while the other
        // still comes from the legacy value or the default.
        int maxLevelBelow = root.method_10545(MAX_LEVEL_BELOW_KEY)
                ? root.method_10550(MAX_LEVEL_BELOW_KEY)
                : legacyLevelDiff >= 0 ? legacyLevelDiff : defaults.maxLevelBelow();

        // Arguments are positional and must follow the record's component order, since swapping
        // two ints or two booleans still compiles. Shinies and boss/alpha read as true when their
        // key is absent, matching defaults(). The constructor then clamps the values, so a stored
        // radius of 200 becomes 64, and a SHINY_ONLY catch mode forces excludeShinies to false.
        return new AutoBattleState(
                root.method_10577(ENABLED_KEY),
                root.method_10545(RADIUS_KEY) ? root.method_10550(RADIUS_KEY) : defaults.radius(),
                maxLevelAbove,
                maxLevelBelow,
                root.method_10545(MAX_TARGET_LEVEL_KEY) ? root.method_10550(MAX_TARGET_LEVEL_KEY) : defaults.maxTargetLevel(),
                root.method_10545(STOP_AT_OWN_LEVEL_KEY) ? root.method_10550(STOP_AT_OWN_LEVEL_KEY) : defaults.stopAtOwnLevel(),
                root.method_10545(HP_THRESHOLD_KEY) ? root.method_10583(HP_THRESHOLD_KEY) : defaults.hpThreshold(),
                root.method_10577(REQUIRE_SUPER_EFFECTIVE_KEY),
                !root.method_10545(EXCLUDE_SHINIES_KEY) || root.method_10577(EXCLUDE_SHINIES_KEY),
                !root.method_10545(EXCLUDE_BOSS_ALPHA_KEY) || root.method_10577(EXCLUDE_BOSS_ALPHA_KEY),
                root.method_10577(STOP_ON_EVOLUTION_KEY),
                root.method_10577(STOP_ON_LEARN_MOVE_KEY),
                root.method_10577(PRESERVE_STRONG_MOVES_KEY),
                root.method_10545(ROTATION_MASK_KEY) ? root.method_10550(ROTATION_MASK_KEY) : defaults.rotationMask(),
                parseRarity(root, defaults),
                parseEvolution(root, defaults),
                parseTrainingMode(root, defaults),
                parseCatchMode(root, defaults),
                root.method_10577(PAUSE_ON_CATCH_TARGET_KEY),
                parsePreset(root, defaults),
                blacklist,
                root.method_10545(ENCOUNTER_TIER_MASK_KEY)
                        ? root.method_10550(ENCOUNTER_TIER_MASK_KEY)
                        : defaults.encounterTierMask(),
                // A missing key keeps healing on.
                !root.method_10545(AUTO_HEAL_KEY) || root.method_10577(AUTO_HEAL_KEY),
                parseEvTrainingStat(root, defaults),
                // Old saves have no mode key: keep them on the default blacklist behavior.
                root.method_10545(WHITELIST_MODE_KEY) && root.method_10577(WHITELIST_MODE_KEY),
                root.method_10545(FLEE_DISTANCE_KEY) ? root.method_10550(FLEE_DISTANCE_KEY) : defaults.fleeDistance(),
                // A missing key means the flee distance follows the range.
                !root.method_10545(SYNC_FLEE_TO_RANGE_KEY) || root.method_10577(SYNC_FLEE_TO_RANGE_KEY)
        );
    }

    /**
     * Writes the given state onto the Pokemon, overwriting any existing values.
     *
     * @param pokemon target Pokemon
     * @param state   value to persist
     */
    public static void write(Pokemon pokemon, AutoBattleState state) {
        // Passing true creates the compound on first save. Every key set below needs a matching
        // reader in read, or the value is stored but never restored.
        class_2487 root = getRoot(pokemon, true);
        root.method_10556(ENABLED_KEY, state.enabled());
        root.method_10569(RADIUS_KEY, state.radius());
        root.method_10569(MAX_LEVEL_ABOVE_KEY, state.maxLevelAbove());
        root.method_10569(MAX_LEVEL_BELOW_KEY, state.maxLevelBelow());
        // read already prefers the split keys over the legacy one, so removing it keeps a stale
        // value out of the save rather than changing what is read.
        root.method_10551(LEGACY_MAX_LEVEL_DIFFERENCE_KEY); // drop the legacy single cap
        root.method_10569(MAX_TARGET_LEVEL_KEY, state.maxTargetLevel());
        root.method_10569(STOP_AT_OWN_LEVEL_KEY, state.stopAtOwnLevel());
        root.method_10548(HP_THRESHOLD_KEY, state.hpThreshold());
        root.method_10556(REQUIRE_SUPER_EFFECTIVE_KEY, state.requireSuperEffective());
        root.method_10556(EXCLUDE_SHINIES_KEY, state.excludeShinies());
        root.method_10556(EXCLUDE_BOSS_ALPHA_KEY, state.excludeBossAlpha());
        root.method_10556(STOP_ON_EVOLUTION_KEY, state.stopOnEvolutionReady());
        root.method_10556(STOP_ON_LEARN_MOVE_KEY, state.stopOnLearnableMove());
        root.method_10556(PRESERVE_STRONG_MOVES_KEY, state.preserveStrongMoves());
        root.method_10569(ROTATION_MASK_KEY, state.rotationMask());
        // Enums are saved by constant name. Renaming a constant makes older saves hit the
        // IllegalArgumentException fallback in the matching parse helper and reset to the default.
        root.method_10582(RARITY_FILTER_KEY, state.rarityFilter().name());
        root.method_10582(EVOLUTION_FILTER_KEY, state.evolutionFilter().name());
        root.method_10582(TRAINING_MODE_KEY, state.trainingMode().name());
        root.method_10582(CATCH_MODE_KEY, state.catchMode().name());
        root.method_10556(PAUSE_ON_CATCH_TARGET_KEY, state.pauseOnCatchTarget());
        root.method_10582(PRESET_KEY, state.preset().name());

        // A fresh list is built on each write, so entries removed from the state also disappear
        // from the save. Values come from normalizedBlacklist, so " Pikachu " is stored as
        // "pikachu" and blank entries are dropped, while duplicates are kept as they are.
        class_2499 blacklistTag = new class_2499();
        for (String value : state.normalizedBlacklist()) {
            blacklistTag.add(class_2519.method_23256(value));
        }
        // Replaces whatever list was stored under the key before.
        root.method_10566(BLACKLIST_KEY, blacklistTag);
        root.method_10569(ENCOUNTER_TIER_MASK_KEY, state.encounterTierMask());
        root.method_10556(AUTO_HEAL_KEY, state.autoHeal());
        root.method_10582(EV_TRAINING_STAT_KEY, state.evTrainingStat().name());
        root.method_10556(WHITELIST_MODE_KEY, state.whitelistMode());
        root.method_10569(FLEE_DISTANCE_KEY, state.fleeDistance());
        root.method_10556(SYNC_FLEE_TO_RANGE_KEY, state.syncFleeToRange());
    }

    /**
     * Returns whether auto-battling is enabled for a Pokemon.
     *
     * @param pokemon target Pokemon
     * @return {@code true} when the Pokemon is armed
     */
    public static boolean isEnabled(Pokemon pokemon) {
        // Parses every field just to return this one flag. It also returns false when the Pokemon
        // has no stored compound, because the defaults have enabled off.
        return read(pokemon).enabled();
    }

    /**
     * Two paths lead to the default: an absent key, or a stored name that valueOf rejects. valueOf
     * is case-sensitive, so "any" does not match ANY and falls back to EXCLUDE_SPECIAL.
     */
    private static EnemyRarityFilter parseRarity(class_2487 root, AutoBattleState defaults) {
        try {
            return root.method_10545(RARITY_FILTER_KEY)
                    ? EnemyRarityFilter.valueOf(root.method_10558(RARITY_FILTER_KEY))
                    : defaults.rarityFilter();
        } catch (IllegalArgumentException ignored) {
            return defaults.rarityFilter();
        }
    }

    /**
     * Same absent-or-unknown rule as parseRarity; both cases yield ANY.
     */
    private static EnemyEvolutionFilter parseEvolution(class_2487 root, AutoBattleState defaults) {
        try {
            return root.method_10545(EVOLUTION_FILTER_KEY)
                    ? EnemyEvolutionFilter.valueOf(root.method_10558(EVOLUTION_FILTER_KEY))
                    : defaults.evolutionFilter();
        } catch (IllegalArgumentException ignored) {
            return defaults.evolutionFilter();
        }
    }

    /**
     * Same rule as parseRarity; an absent or unrecognized name yields BALANCED.
     */
    private static TrainingMode parseTrainingMode(class_2487 root, AutoBattleState defaults) {
        try {
            return root.method_10545(TRAINING_MODE_KEY)
                    ? TrainingMode.valueOf(root.method_10558(TRAINING_MODE_KEY))
                    : defaults.trainingMode();
        } catch (IllegalArgumentException ignored) {
            return defaults.trainingMode();
        }
    }

    /**
     * Same rule as parseRarity; an absent or unrecognized name yields OFF.
     */
    private static CatchMode parseCatchMode(class_2487 root, AutoBattleState defaults) {
        try {
            return root.method_10545(CATCH_MODE_KEY)
                    ? CatchMode.valueOf(root.method_10558(CATCH_MODE_KEY))
                    : defaults.catchMode();
        } catch (IllegalArgumentException ignored) {
            return defaults.catchMode();
        }
    }

    /**
     * Same rule as parseRarity; an absent or unrecognized name yields OFF.
     */
    private static EvTrainingStat parseEvTrainingStat(class_2487 root, AutoBattleState defaults) {
        try {
            return root.method_10545(EV_TRAINING_STAT_KEY)
                    ? EvTrainingStat.valueOf(root.method_10558(EV_TRAINING_STAT_KEY))
                    : defaults.evTrainingStat();
        } catch (IllegalArgumentException ignored) {
            return defaults.evTrainingStat();
        }
    }

    /**
     * Same rule as parseRarity; an absent or unrecognized name yields CUSTOM.
     */
    private static AutoBattlePreset parsePreset(class_2487 root, AutoBattleState defaults) {
        try {
            return root.method_10545(PRESET_KEY)
                    ? AutoBattlePreset.valueOf(root.method_10558(PRESET_KEY))
                    : defaults.preset();
        } catch (IllegalArgumentException ignored) {
            return defaults.preset();
        }
    }

    /**
     * Returns null only when create is false and the root key is missing. Callers that pass false
     * must handle null, as read does.
     */
    private static class_2487 getRoot(Pokemon pokemon, boolean create) {
        class_2487 persistentData = pokemon.getPersistentData();
        if (!persistentData.method_10545(ROOT_KEY)) {
            if (!create) {
                return null;
            }
            // An empty compound is inserted first, so the lookup below finds the key on both
            // paths.
            persistentData.method_10566(ROOT_KEY, new class_2487());
        }
        return persistentData.method_10562(ROOT_KEY);
    }
}
