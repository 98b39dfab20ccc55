// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A species' form: catch rate, types, base stats and EV yield. */
public final class FormData {
    private final int catchRate;
    private final List<ElementalType> types;
    private final Map<Stats, Integer> baseStats = new EnumMap<>(Stats.class);
    private final Map<Stat, Integer> evYield = new HashMap<>();

    public FormData(int catchRate, List<ElementalType> types) {
        this.catchRate = catchRate;
        this.types = List.copyOf(types);
    }

    public int getCatchRate() {
        return this.catchRate;
    }

    public List<ElementalType> getTypes() {
        return this.types;
    }

    /** Host side: the base value of one stat (0 when not set). */
    public int getBaseStat(Stats stat) {
        return this.baseStats.getOrDefault(stat, 0);
    }

    public void setBaseStat(Stats stat, int value) {
        this.baseStats.put(stat, value);
    }

    /** EV yield per stat; the host puts the entries. */
    public Map<Stat, Integer> getEvYield() {
        return this.evYield;
    }
}
