// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;

/** What a move is: its name (the lower-case id, e.g. "tackle"), type, category, power, accuracy and PP. */
public final class MoveTemplate {
    private final String name;
    private final ElementalType elementalType;
    private final DamageCategory damageCategory;
    private final double power;
    private final double accuracy;
    private final int maxPp;

    public MoveTemplate(String name, ElementalType elementalType, DamageCategory damageCategory,
                        double power, double accuracy, int maxPp) {
        this.name = name;
        this.elementalType = elementalType;
        this.damageCategory = damageCategory;
        this.power = power;
        this.accuracy = accuracy;
        this.maxPp = maxPp;
    }

    public String getName() {
        return this.name;
    }

    public ElementalType getElementalType() {
        return this.elementalType;
    }

    public DamageCategory getDamageCategory() {
        return this.damageCategory;
    }

    public double getPower() {
        return this.power;
    }

    public double getAccuracy() {
        return this.accuracy;
    }

    public int getMaxPp() {
        return this.maxPp;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
