/*
 * Finds the best wild target for the attacker. It collects PokemonEntity instances inside the
 * attacker's bounds, grown by the scan radius, and keeps only those that
 * AutoBattleTargetFilter.isValidTarget accepts. It then returns the one with the lowest score, or
 * an empty Optional when none pass. Scores are built from distances plus penalties, so lower is
 * better.
 */
package com.obtazo.autobattler.autobattle;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.class_238;
import net.minecraft.class_3222;

public final class AutoBattleTargetScanner {
    private AutoBattleTargetScanner() {}

    public static Optional<PokemonEntity> findTarget(
        class_3222 player,
        Pokemon attacker,
        PokemonEntity attackerEntity,
        AutoBattleState state
    ) {
        class_238 box = attackerEntity.method_5829().method_1014(state.radius());
        return attackerEntity.method_37908()
            .method_8390(
                PokemonEntity.class,
                box,
                entity -> AutoBattleTargetFilter.isValidTarget(player, attacker, attackerEntity, entity, state)
            )
            .stream()
            .min(targetComparator(player, attacker, attackerEntity, state));
    }

    private static Comparator<PokemonEntity> targetComparator(
        class_3222 player,
        Pokemon attacker,
        PokemonEntity attackerEntity,
        AutoBattleState state
    ) {
        return Comparator.comparingDouble(
            entity -> scoreTarget(player, attacker, attackerEntity, entity, state)
        );
    }

    private static double scoreTarget(
        class_3222 player,
        Pokemon attacker,
        PokemonEntity attackerEntity,
        PokemonEntity targetEntity,
        AutoBattleState state
    ) {
        Pokemon target = targetEntity.getPokemon();
        double distance = attackerEntity.method_5858(targetEntity);
        double playerDistance = player.method_5858(targetEntity);
        if (target == null) {
            return distance + playerDistance * 0.5;
        }
        // Catch candidates get a large negative offset, so they are picked before any other
        // target, with the closer one winning.
        if (AutoBattleTargetFilter.shouldPauseForCatch(player, attacker, targetEntity, state)) {
            return -1_000_000.0 + distance;
        }
        return switch (state.trainingMode()) {
            case BALANCED -> distance + playerDistance * 0.5;
            // FAST_XP adds 200 for each level the target is above the attacker.
            case FAST_XP -> distance + playerDistance * 0.5 + Math.max(0, target.getLevel() - attacker.getLevel()) * 200.0;
            // SAFEST adds 500 per level above, weighs distance from the player more, and adds 300
            // when the attacker has no super-effective move.
            case SAFEST -> distance
                + Math.max(0, target.getLevel() - attacker.getLevel()) * 500.0
                + playerDistance * 0.75
                + (AutoBattleMoveSelector.hasSuperEffectiveMove(attacker, target) ? 0.0 : 300.0);
        };
    }
}
