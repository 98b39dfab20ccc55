/*
 * Chooses Auto-Battle moves in Cobblemon battles. Candidate moves are limited to damaging moves
 * that are not pivot moves. Each candidate is scored by type effectiveness against the opponent's
 * original Pokémon, plus its power and accuracy, with extra terms from AutoBattleState. The best
 * move is returned aimed at the first non-allied target, and a pass is returned when no move
 * qualifies. Two helpers answer, outside a battle, whether a Pokémon has a usable attack or a
 * super-effective one.
 */
package com.obtazo.autobattler.autobattle;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.ai.strongBattleAI.AIUtility;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class AutoBattleMoveSelector {
    // Pivot moves that swap the user out; never chosen by Auto-Battle.
    private static final Set<String> PIVOT_MOVES = Set.of(
            "uturn", "voltswitch", "batonpass", "flipturn", "partingshot",
            "teleport", "shedtail", "chillyreception"
    );

    private AutoBattleMoveSelector() {
    }

    /**
     * Returns true if the Pokémon has at least one usable damaging move with PP remaining.
     */
    public static boolean hasUsableAttackMove(Pokemon pokemon) {
        if (pokemon == null) return false;
        // Null move slots are skipped; the first damaging move with PP left ends the search.
        for (Move move : pokemon.getMoveSet()) {
            if (move == null) continue;
            if (isAttackMove(move.getTemplate()) && move.getCurrentPp() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the attacker has at least one move with a type effectiveness
     * multiplier > 1.0 against the given defender.
     */
    public static boolean hasSuperEffectiveMove(Pokemon attacker, Pokemon defender) {
        if (attacker == null || defender == null) return false;
        for (Move move : attacker.getMoveSet()) {
            // Moves with no PP left are skipped before the type check.
            if (move == null || move.getCurrentPp() <= 0) continue;
            if (!isAttackMove(move.getTemplate())) continue;
            // The test is strictly above 1.0. A dual-typed defender taking 2 × 0.5 = 1.0 does not
            // count, while 2 × 2 = 4.0 does.
            if (effectiveness(move.getTemplate().getElementalType(), defender) > 1.0) {
                return true;
            }
        }
        return false;
    }

    public static ShowdownActionResponse chooseMove(
            ActiveBattlePokemon attacker,
            ActiveBattlePokemon opponent,
            ShowdownMoveset moveset,
            AutoBattleState state
    ) {
        // With no attacker or moveset there is nothing to score, so the turn is passed.
        if (attacker == null || moveset == null) {
            return PassActionResponse.INSTANCE;
        }

        List<ScoredMove> candidates = new ArrayList<>();
        for (InBattleMove move : moveset.getMoves()) {
            if (move == null || !move.canBeUsed()) {
                continue;
            }
            // The template is looked up by the battle move's id; non-attacking or pivot templates
            // are dropped by isAttackMove.
            MoveTemplate template = Moves.getByNameOrDummy(move.getId());
            if (!isAttackMove(template)) {
                continue;
            }

            // Without an opponent, every move is treated as neutral, so power and accuracy alone
            // decide.
            double effectiveness = opponent == null
                    ? 1.0
                    : effectiveness(template.getElementalType(), opponent.getBattlePokemon().getOriginalPokemon());
            // Effectiveness is weighted by 1000 so it dominates. Example: a 2× move with power 40
            // and accuracy 100 scores 2140, beating a neutral move with power 120 and accuracy 100
            // at 1220. A 0× move scores only power plus accuracy.
            double score = (effectiveness * 1000.0) + template.getPower() + template.getAccuracy();

            if (state != null) {
                // FAST_XP adds 0.6 × power. SAFEST adds 60 for accuracy of at least 95 and
                // subtracts 80 otherwise, a 140-point swing. BALANCED adds nothing.
                score += switch (state.trainingMode()) {
                    case FAST_XP -> template.getPower() * 0.6;
                    case SAFEST -> hasReliableAccuracy(template) ? 60.0 : -80.0;
                    case BALANCED -> 0.0;
                };
                if (state.preserveStrongMoves()) {
                    // Prefer lower power and higher-PP options.
                    score -= template.getPower() * 0.35;
                    score += move.getPp() * 8.0;
                }
            }

            candidates.add(new ScoredMove(move, score));
        }

        if (candidates.isEmpty()) {
            return PassActionResponse.INSTANCE;
        }

        // The maximum by score is taken; on a tie the earlier candidate in moveset order is kept.
        // orElseThrow cannot fire because the empty case has already returned.
        InBattleMove best = candidates.stream()
                .max(Comparator.comparingDouble(ScoredMove::score))
                .orElseThrow()
                .move();

        // The target stays null when the move must be used, or when no opposing target is found.
        String target = null;
        if (!best.mustBeUsed()) {
            List<?> targets = best.getTargets(attacker);
            if (targets != null) {
                for (Object value : targets) {
                    // Allies are skipped; the first opposing ActiveBattlePokemon in getTargets
                    // order supplies the target's PNX.
                    if (value instanceof ActiveBattlePokemon activeTarget && !activeTarget.isAllied(attacker)) {
                        target = activeTarget.getPNX();
                        break;
                    }
                }
            }
        }

        return new MoveActionResponse(best.getId(), target, null);
    }

    /**
     * Returns true for any usable, damaging attack the Auto-Battle AI will execute.
     * Pivot moves (U-turn, Volt Switch, Baton Pass, etc.) are excluded because they
     * swap the user out.
     */
    public static boolean isUsableAttackTemplate(MoveTemplate template) {
        if (template == null) return false;
        // Lowercased with Locale.ROOT so the match does not depend on the default locale. The set
        // holds lowercase names without spaces or hyphens, so only names already in that form
        // match.
        if (PIVOT_MOVES.contains(template.getName().toLowerCase(Locale.ROOT))) return false;
        return template.getPower() > 0.0
                && template.getDamageCategory() != DamageCategories.INSTANCE.getSTATUS();
    }

    /**
     * An alias so every filter in this class uses the same public rule.
     */
    private static boolean isAttackMove(MoveTemplate template) {
        return isUsableAttackTemplate(template);
    }

    private static boolean hasReliableAccuracy(MoveTemplate template) {
        // Accuracy of 95 or more counts as reliable for the SAFEST mode.
        return template.getAccuracy() >= 95.0;
    }

    private static double effectiveness(ElementalType attackingType, Pokemon defender) {
        if (attackingType == null || defender == null) {
            return 1.0;
        }

        double multiplier = 1.0;
        // The multipliers for all of the defender's types are multiplied together, skipping null
        // types. Example: 2 against one type and 0.5 against the other gives 1.0.
        for (ElementalType type : defender.getTypes()) {
            if (type != null) {
                multiplier *= AIUtility.INSTANCE.getDamageMultiplier(attackingType, type);
            }
        }
        return multiplier;
    }

    private record ScoredMove(InBattleMove move, double score) {
    }
}
