// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles.ai.strongBattleAI;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;

import java.util.HashMap;
import java.util.Map;

/** The type chart: a plain table of the multipliers between the types in ElementalTypes. */
public final class AIUtility {
    public static final AIUtility INSTANCE = new AIUtility();

    private final Map<ElementalType, Map<ElementalType, Double>> chart = new HashMap<>();

    /**
     * This stub fills rows for only twelve attacking types, and no row or column uses Ice. Pairs
     * that Pokémon's type chart does set, such as Fire against Ice (2.0), are therefore missing
     * here and fall back to 1.0 in getDamageMultiplier. Cobblemon's type chart covers all eighteen
     * types.
     */
    private AIUtility() {
        set(ElementalTypes.NORMAL, ElementalTypes.ROCK, 0.5);
        set(ElementalTypes.NORMAL, ElementalTypes.GHOST, 0.0);

        set(ElementalTypes.FIRE, ElementalTypes.FIRE, 0.5);
        set(ElementalTypes.FIRE, ElementalTypes.WATER, 0.5);
        set(ElementalTypes.FIRE, ElementalTypes.GRASS, 2.0);
        set(ElementalTypes.FIRE, ElementalTypes.BUG, 2.0);
        set(ElementalTypes.FIRE, ElementalTypes.ROCK, 0.5);

        set(ElementalTypes.WATER, ElementalTypes.FIRE, 2.0);
        set(ElementalTypes.WATER, ElementalTypes.WATER, 0.5);
        set(ElementalTypes.WATER, ElementalTypes.GRASS, 0.5);
        set(ElementalTypes.WATER, ElementalTypes.GROUND, 2.0);
        set(ElementalTypes.WATER, ElementalTypes.ROCK, 2.0);

        set(ElementalTypes.GRASS, ElementalTypes.FIRE, 0.5);
        set(ElementalTypes.GRASS, ElementalTypes.WATER, 2.0);
        set(ElementalTypes.GRASS, ElementalTypes.GRASS, 0.5);
        set(ElementalTypes.GRASS, ElementalTypes.GROUND, 2.0);
        set(ElementalTypes.GRASS, ElementalTypes.FLYING, 0.5);
        set(ElementalTypes.GRASS, ElementalTypes.BUG, 0.5);
        set(ElementalTypes.GRASS, ElementalTypes.ROCK, 2.0);
        set(ElementalTypes.GRASS, ElementalTypes.POISON, 0.5);

        set(ElementalTypes.ELECTRIC, ElementalTypes.WATER, 2.0);
        set(ElementalTypes.ELECTRIC, ElementalTypes.GRASS, 0.5);
        set(ElementalTypes.ELECTRIC, ElementalTypes.ELECTRIC, 0.5);
        set(ElementalTypes.ELECTRIC, ElementalTypes.GROUND, 0.0);
        set(ElementalTypes.ELECTRIC, ElementalTypes.FLYING, 2.0);

        set(ElementalTypes.GROUND, ElementalTypes.FIRE, 2.0);
        set(ElementalTypes.GROUND, ElementalTypes.GRASS, 0.5);
        set(ElementalTypes.GROUND, ElementalTypes.ELECTRIC, 2.0);
        set(ElementalTypes.GROUND, ElementalTypes.FLYING, 0.0);
        set(ElementalTypes.GROUND, ElementalTypes.BUG, 0.5);
        set(ElementalTypes.GROUND, ElementalTypes.ROCK, 2.0);
        set(ElementalTypes.GROUND, ElementalTypes.POISON, 2.0);

        set(ElementalTypes.FLYING, ElementalTypes.GRASS, 2.0);
        set(ElementalTypes.FLYING, ElementalTypes.ELECTRIC, 0.5);
        set(ElementalTypes.FLYING, ElementalTypes.BUG, 2.0);
        set(ElementalTypes.FLYING, ElementalTypes.ROCK, 0.5);

        set(ElementalTypes.BUG, ElementalTypes.FIRE, 0.5);
        set(ElementalTypes.BUG, ElementalTypes.GRASS, 2.0);
        set(ElementalTypes.BUG, ElementalTypes.FLYING, 0.5);
        set(ElementalTypes.BUG, ElementalTypes.GHOST, 0.5);
        set(ElementalTypes.BUG, ElementalTypes.POISON, 0.5);
        set(ElementalTypes.BUG, ElementalTypes.PSYCHIC, 2.0);

        set(ElementalTypes.ROCK, ElementalTypes.FIRE, 2.0);
        set(ElementalTypes.ROCK, ElementalTypes.GROUND, 0.5);
        set(ElementalTypes.ROCK, ElementalTypes.FLYING, 2.0);
        set(ElementalTypes.ROCK, ElementalTypes.BUG, 2.0);

        set(ElementalTypes.GHOST, ElementalTypes.NORMAL, 0.0);
        set(ElementalTypes.GHOST, ElementalTypes.GHOST, 2.0);
        set(ElementalTypes.GHOST, ElementalTypes.PSYCHIC, 2.0);

        set(ElementalTypes.POISON, ElementalTypes.GRASS, 2.0);
        set(ElementalTypes.POISON, ElementalTypes.GROUND, 0.5);
        set(ElementalTypes.POISON, ElementalTypes.ROCK, 0.5);
        set(ElementalTypes.POISON, ElementalTypes.GHOST, 0.5);
        set(ElementalTypes.POISON, ElementalTypes.POISON, 0.5);

        set(ElementalTypes.PSYCHIC, ElementalTypes.POISON, 2.0);
        set(ElementalTypes.PSYCHIC, ElementalTypes.PSYCHIC, 0.5);
    }

    private void set(ElementalType attack, ElementalType defend, double multiplier) {
        this.chart.computeIfAbsent(attack, ignored -> new HashMap<>()).put(defend, multiplier);
    }

    /** Multiplier of an attack of one type against one defending type; 1.0 when the table has no entry. */
    public double getDamageMultiplier(ElementalType attackType, ElementalType defendType) {
        Map<ElementalType, Double> row = this.chart.get(attackType);
        if (row == null) {
            return 1.0;
        }
        return row.getOrDefault(defendType, 1.0);
    }
}
