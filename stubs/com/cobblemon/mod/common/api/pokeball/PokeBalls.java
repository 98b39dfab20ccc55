// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.pokeball;

import com.cobblemon.mod.common.pokeball.PokeBall;

import net.minecraft.class_2960;

public final class PokeBalls {
    private static final PokeBall POKE_BALL = new PokeBall(class_2960.method_60655("cobblemon", "poke_ball"), 1.0F);
    private static final PokeBall ULTRA_BALL = new PokeBall(class_2960.method_60655("cobblemon", "ultra_ball"), 2.0F);

    private PokeBalls() {
    }

    public static PokeBall getPokeBall() {
        return POKE_BALL;
    }

    public static PokeBall getUltraBall() {
        return ULTRA_BALL;
    }
}
