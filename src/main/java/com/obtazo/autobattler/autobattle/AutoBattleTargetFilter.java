/*
 * Decides which wild Pokémon an auto-battling party member may engage, and whether a target should
 * be left for catching instead. isValidTarget is the gate applied to each nearby entity. It runs
 * liveness and battle checks first, then the catch-mode, health, level, shiny, rarity, tier,
 * evolution, EV, species-list and type-effectiveness filters, and finally the distance limits. A
 * catch candidate from matchesCatchMode skips the preference filters. shouldPauseForCatch pairs it
 * with a capture-chance estimate and a worst-case damage estimate that judges whether another hit
 * could knock the target out. All methods are static and read settings only from the passed
 * AutoBattleState.
 */
package com.obtazo.autobattler.autobattle;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokeball.catching.calculators.CriticalCaptureProvider;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.ai.strongBattleAI.AIUtility;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_3222;

public final class AutoBattleTargetFilter {
    private AutoBattleTargetFilter() {}

    /**
     * Returns false as soon as any check fails. The cheap null, liveness and battle-state checks
     * run first, so the later filters can assume a live, wild target that neither entity is
     * battling with.
     */
    public static boolean isValidTarget(
        class_3222 player,
        Pokemon attacker,
        PokemonEntity attackerEntity,
        PokemonEntity targetEntity,
        AutoBattleState state
    ) {
        if (player == null
            || attacker == null
            || attackerEntity == null
            || targetEntity == null
            || !targetEntity.method_5805()
            || targetEntity.method_31481()) {
            return false;
        }

        Pokemon target = targetEntity.getPokemon();
        if (target == null || !target.isWild()) {
            return false;
        }
        // Either side already being in a battle rules the pair out, so the scanner never tries to
        // start a second battle.
        if (targetEntity.getBattleId() != null || attackerEntity.getBattleId() != null) {
            return false;
        }
        if (attacker == target) {
            return false;
        }
        if (attacker.getCurrentHealth() <= 0 || attacker.isFainted()) {
            return false;
        }

        // With catch mode on and pausing off, only catch candidates pass, so the attacker engages
        // nothing else.
        boolean preservedByCatchMode = matchesCatchMode(target, state);
        if (state.catchMode() != CatchMode.OFF && !state.pauseOnCatchTarget() && !preservedByCatchMode) {
            return false;
        }
        // The HP floor is rounded and kept at least 1: max health 100 at threshold 0.3 needs 30
        // HP, so an attacker at 29 is rejected. A threshold of 0 turns the check off.
        if (
            state.hpThreshold() > 0.0F
                && attacker.getCurrentHealth() < Math.max(1, Math.round(attacker.getMaxHealth() * state.hpThreshold()))
        ) {
            return false;
        }

        // Gaps above and below are limited separately: a target at level 12 against an attacker at
        // 10 with maxLevelAbove 1 has a gap of 2 and is rejected.
        int levelDiff = target.getLevel() - attacker.getLevel();
        if (levelDiff > 0 && levelDiff > state.maxLevelAbove()) {
            return false;
        }
        if (levelDiff < 0 && -levelDiff > state.maxLevelBelow()) {
            return false;
        }
        if (!preservedByCatchMode && state.excludeShinies() && isShiny(target)) {
            return false;
        }
        if (!preservedByCatchMode && !matchesRarity(target, state.rarityFilter())) {
            return false;
        }
        if (!preservedByCatchMode && !matchesEncounterTier(target, state)) {
            return false;
        }
        if (!preservedByCatchMode && !matchesEvolution(target, state.evolutionFilter())) {
            return false;
        }
        if (!preservedByCatchMode && state.evTrainingStat() != EvTrainingStat.OFF && !yieldsEvForStat(target, state.evTrainingStat())) {
            return false;
        }

        // Species names are lowercased to match the entries of normalizedBlacklist.
        String speciesName = target.getSpecies().getName().toLowerCase();
        if (!preservedByCatchMode) {
            boolean inList = state.normalizedBlacklist().contains(speciesName);
            // In whitelist mode the same list becomes an allow-list, and an empty list lets every
            // species through.
            if (state.whitelistMode()) {
                if (!state.normalizedBlacklist().isEmpty() && !inList) {
                    return false;
                }
            } else if (inList) {
                return false;
            }
        }
        if (
            !preservedByCatchMode
                && state.requireSuperEffective()
                && !AutoBattleMoveSelector.hasSuperEffectiveMove(attacker, target)
        ) {
            return false;
        }

        // Both the attacker and the target must stay within the leash of the player, measured as
        // squares, so no square root is needed. The last check then limits how far the attacker
        // may be from the target to the scan radius.
        double leashDistance = getEffectiveBattleLeashDistance(state);
        double leashDistanceSquared = leashDistance * leashDistance;
        if (player.method_5858(attackerEntity) > leashDistanceSquared) {
            return false;
        }
        if (player.method_5858(targetEntity) > leashDistanceSquared) {
            return false;
        }
        return attackerEntity.method_5858(targetEntity) <= (double) state.radius() * state.radius();
    }

    /**
     * Uses the larger of the configured default flee distance and the scan radius plus 2, with a
     * minimum of 6. With radius 10 the requested range is 12, so a config value of 64 wins.
     */
    private static double getEffectiveBattleLeashDistance(AutoBattleState state) {
        double defaultFleeDistance = Cobblemon.INSTANCE.getConfig().getDefaultFleeDistance();
        double requestedRange = Math.max(6.0, state.radius() + 2.0);
        return Math.max(defaultFleeDistance, requestedRange);
    }

    /**
     * True only for a catch-mode target whose capture odds, or the risk of knocking it out, make
     * it worth stopping the fight.
     */
    public static boolean shouldPauseForCatch(
        class_3222 player,
        Pokemon attacker,
        PokemonEntity targetEntity,
        AutoBattleState state
    ) {
        if (targetEntity == null) {
            return false;
        }
        Pokemon target = targetEntity.getPokemon();
        if (!matchesCatchMode(target, state)) {
            return false;
        }
        return isCatchableNow(player, attacker, targetEntity);
    }

    /**
     * Gives the same answer as matchesCatchMode, but it also returns false for a null state.
     */
    public static boolean shouldStartManualCatchBattle(Pokemon target, AutoBattleState state) {
        if (target == null || state == null) {
            return false;
        }
        return switch (state.catchMode()) {
            case OFF -> false;
            case SHINY_ONLY, SPECIAL_ONLY -> matchesCatchMode(target, state);
        };
    }

    public static boolean matchesCatchMode(Pokemon target, AutoBattleState state) {
        if (target == null) {
            return false;
        }
        // SPECIAL_ONLY covers shiny, alpha or boss, legendary, mythical and ultra beast targets.
        return switch (state.catchMode()) {
            case OFF -> false;
            case SHINY_ONLY -> isShiny(target);
            case SPECIAL_ONLY -> isShiny(target)
                || isBossOrAlpha(target)
                || target.isLegendary()
                || target.isMythical()
                || target.isUltraBeast();
        };
    }

    /**
     * Checks the shiny flag, a "shiny" aspect in any letter case, and a "shiny" label.
     */
    private static boolean isShiny(Pokemon pokemon) {
        if (pokemon == null) {
            return false;
        }
        if (pokemon.getShiny()) {
            return true;
        }
        Set<String> aspects = pokemon.getAspects();
        if (containsAny(aspects, "shiny")) {
            return true;
        }
        return pokemon.hasLabels("shiny");
    }

    /**
     * A pause is chosen at once on strong odds, that is 70% with a Poké Ball or 90% with an Ultra
     * Ball. If every damaging move could knock the target out, the bar drops to 45% or 25% odds,
     * or health at 18% or less. Otherwise it needs 65% Ultra Ball odds and health at 35% or less.
     */
    private static boolean isCatchableNow(class_3222 player, Pokemon attacker, PokemonEntity targetEntity) {
        Pokemon target = targetEntity.getPokemon();
        if (player == null || attacker == null || target == null) {
            return false;
        }

        double pokeBallChance = estimateCaptureChance(player, targetEntity, PokeBalls.getPokeBall());
        double ultraBallChance = estimateCaptureChance(player, targetEntity, PokeBalls.getUltraBall());
        boolean unsafeToAttackFurther = !hasSafeFollowUpAttack(attacker, target);
        // A target with no max health counts as full health, which avoids division by zero.
        double healthRatio = target.getMaxHealth() <= 0
            ? 1.0
            : (double) target.getCurrentHealth() / target.getMaxHealth();

        if (pokeBallChance >= 0.70 || ultraBallChance >= 0.90) {
            return true;
        }

        if (unsafeToAttackFurther) {
            return ultraBallChance >= 0.45 || pokeBallChance >= 0.25 || healthRatio <= 0.18;
        }

        return ultraBallChance >= 0.65 && healthRatio <= 0.35;
    }

    /**
     * Builds a throwaway ball entity so the configured capture calculator can apply ball and
     * situation modifiers to the form's base catch rate.
     */
    private static double estimateCaptureChance(class_3222 player, PokemonEntity targetEntity, PokeBall pokeBall) {
        if (player == null || targetEntity == null || pokeBall == null) {
            return 0.0;
        }
        Pokemon target = targetEntity.getPokemon();
        if (target == null) {
            return 0.0;
        }

        EmptyPokeBallEntity ballEntity = new EmptyPokeBallEntity(player.method_37908());
        ballEntity.setPokeBall(pokeBall);

        float baseCatchRate = target.getForm().getCatchRate();
        float modifiedCatchRate = Cobblemon.INSTANCE.getConfig().getCaptureCalculator().getCatchRate(player, ballEntity, targetEntity, baseCatchRate);
        if (modifiedCatchRate >= 255.0F) {
            return 1.0;
        }
        if (modifiedCatchRate <= 0.0F) {
            return 0.0;
        }

        // Turns the modified rate into the odds of one shake check, and four passes give a normal
        // capture. A rate of 255/16 gives a ratio of 16 and 16^0.1875 ≈ 1.682, so a shake passes
        // about 0.595 of the time and capture about 0.125.
        double shakeCheck = 65536.0 / Math.pow(255.0 / modifiedCatchRate, 0.1875) / 65535.0;
        shakeCheck = Math.max(0.0, Math.min(1.0, shakeCheck));
        double normalChance = Math.pow(shakeCheck, 4.0);
        // A critical capture needs only one shake, so its odds are the shake chance itself.
        if (
            Cobblemon.INSTANCE.getConfig().getCaptureCalculator() instanceof CriticalCaptureProvider provider
                && provider.shouldHaveCriticalCapture(player, modifiedCatchRate)
        ) {
            return Math.max(normalChance, shakeCheck);
        }
        return normalChance;
    }

    /**
     * Looks for any damaging move with PP left whose critical worst-case damage stays below the
     * target's current HP. A target at 1 HP or less never has one.
     */
    private static boolean hasSafeFollowUpAttack(Pokemon attacker, Pokemon target) {
        int targetHealth = target.getCurrentHealth();
        if (targetHealth <= 1) {
            return false;
        }
        for (Move move : attacker.getMoveSet()) {
            if (move == null || move.getCurrentPp() <= 0) {
                continue;
            }
            MoveTemplate template = move.getTemplate();
            if (template == null || template.getPower() <= 0.0 || template.getDamageCategory() == DamageCategories.INSTANCE.getSTATUS()) {
                continue;
            }
            double maxDamage = estimateMaxDamage(attacker, target, template, true);
            if (maxDamage < targetHealth) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rough damage estimate with no random roll. At level 50 the level factor is 22, and power 80
     * with attack 100 against defence 100 gives 37.2 base damage. The same-type bonus makes that
     * 55.8 and a critical makes it 83.7. Defence is floored at 1 and the result at 1.
     */
    private static double estimateMaxDamage(Pokemon attacker, Pokemon target, MoveTemplate template, boolean critical) {
        double attackStat = template.getDamageCategory() == DamageCategories.INSTANCE.getSPECIAL()
            ? attacker.getSpecialAttack()
            : attacker.getAttack();
        double defenseStat = template.getDamageCategory() == DamageCategories.INSTANCE.getSPECIAL()
            ? Math.max(1, target.getSpecialDefence())
            : Math.max(1, target.getDefence());
        double levelFactor = (2.0 * attacker.getLevel() / 5.0) + 2.0;
        double baseDamage = ((levelFactor * template.getPower() * attackStat / defenseStat) / 50.0) + 2.0;

        double modifier = 1.0;
        ElementalType moveType = template.getElementalType();
        // The same-type bonus is applied at most once, even if both of the attacker's types match.
        for (ElementalType attackerType : attacker.getTypes()) {
            if (moveType != null && moveType.equals(attackerType)) {
                modifier *= 1.5;
                break;
            }
        }
        // The type multiplier is applied once for each of the defender's types, so dual weaknesses
        // stack.
        for (ElementalType defenderType : target.getTypes()) {
            if (moveType != null && defenderType != null) {
                modifier *= AIUtility.INSTANCE.getDamageMultiplier(moveType, defenderType);
            }
        }
        if (critical) {
            modifier *= 1.5;
        }

        return Math.max(1.0, baseDamage * modifier);
    }

    /**
     * EXCLUDE_SPECIAL rejects special targets, while COMMON_ONLY also rejects any target with a
     * rare, uncommon or ultra-rare tag.
     */
    private static boolean matchesRarity(Pokemon target, EnemyRarityFilter filter) {
        if (filter == EnemyRarityFilter.ANY) {
            return true;
        }

        boolean special = target.isLegendary()
            || target.isMythical()
            || target.isUltraBeast()
            || target.getShiny()
            || isBossOrAlpha(target);
        if (special && !filter.allowSpecial()) {
            return false;
        }
        if (!filter.allowUncommon() && isUncommonEncounter(target)) {
            return false;
        }
        return true;
    }

    private static boolean matchesEvolution(Pokemon target, EnemyEvolutionFilter filter) {
        if (filter == EnemyEvolutionFilter.ANY) {
            return true;
        }

        boolean hasPreEvolution = target.getPreEvolution() != null;
        // BASIC_ONLY needs a species with no pre-evolution that can still evolve, so single-stage
        // species are excluded from it but pass FINAL_ONLY.
        boolean hasEvolution = target.getEvolutions().iterator().hasNext();
        return switch (filter) {
            case ANY -> true;
            case BASIC_ONLY -> !hasPreEvolution && hasEvolution;
            case EVOLVED_OR_HIGHER -> hasPreEvolution;
            case FINAL_ONLY -> !hasEvolution;
        };
    }

    private static boolean isBossOrAlpha(Pokemon pokemon) {
        Set<String> aspects = pokemon.getAspects();
        if (containsAny(aspects, "alpha", "boss")) {
            return true;
        }
        return pokemon.hasLabels("alpha", "boss");
    }

    /**
     * Matches case-insensitively and returns false for an empty set.
     */
    private static boolean containsAny(Set<String> values, String... keys) {
        for (String value : values) {
            for (String key : keys) {
                if (key.equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Tier bits: 1 = common, 2 = uncommon, 4 = rare, 8 = ultra-rare
    private static boolean matchesEncounterTier(Pokemon target, AutoBattleState state) {
        // Ultra-rare is checked before rare and uncommon, so a target with several tags is judged
        // by its highest tier. An untagged target counts as common.
        Set<String> aspects = target.getAspects();
        if (containsAny(aspects, "ultra-rare") || target.hasLabels("ultra-rare")) {
            return state.allowsTier(AutoBattleState.TIER_ULTRA_RARE);
        }
        if (containsAny(aspects, "rare") || target.hasLabels("rare")) {
            return state.allowsTier(AutoBattleState.TIER_RARE);
        }
        if (containsAny(aspects, "uncommon") || target.hasLabels("uncommon")) {
            return state.allowsTier(AutoBattleState.TIER_UNCOMMON);
        }
        return state.allowsTier(AutoBattleState.TIER_COMMON);
    }

    private static boolean yieldsEvForStat(Pokemon target, EvTrainingStat evStat) {
        Map<Stat, Integer> evYield = target.getForm().getEvYield();
        // A form with no EV yield data is rejected.
        if (evYield == null || evYield.isEmpty()) {
            return false;
        }
        Stats statKey = switch (evStat) {
            case OFF -> null;
            case HP -> Stats.HP;
            case ATTACK -> Stats.ATTACK;
            case DEFENSE -> Stats.DEFENCE;
            case SPECIAL_ATTACK -> Stats.SPECIAL_ATTACK;
            case SPECIAL_DEFENSE -> Stats.SPECIAL_DEFENCE;
            case SPEED -> Stats.SPEED;
        };
        // OFF maps to no stat and accepts any target.
        if (statKey == null) {
            return true;
        }
        Integer yield = evYield.get(statKey);
        return yield != null && yield > 0;
    }

    private static boolean isUncommonEncounter(Pokemon pokemon) {
        Set<String> aspects = pokemon.getAspects();
        return containsAny(aspects, "rare", "uncommon", "ultra-rare") || pokemon.hasLabels("rare", "uncommon", "ultra-rare");
    }
}
