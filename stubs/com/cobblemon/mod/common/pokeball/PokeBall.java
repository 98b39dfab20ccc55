// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.pokeball;

import net.minecraft.class_2960;

/** A kind of Poké Ball and how much it multiplies the catch rate. */
public final class PokeBall {
    private final class_2960 name;
    private final float catchRateMultiplier;

    public PokeBall(class_2960 name, float catchRateMultiplier) {
        this.name = name;
        this.catchRateMultiplier = catchRateMultiplier;
    }

    public class_2960 getName() {
        return this.name;
    }

    public float getCatchRateMultiplier() {
        return this.catchRateMultiplier;
    }
}
