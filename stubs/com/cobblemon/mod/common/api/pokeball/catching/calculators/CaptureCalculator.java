// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.pokeball.catching.calculators;

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokeball.PokeBall;

import net.minecraft.class_3222;

/** Modified catch rate: rate * ball multiplier * (3 * max HP - 2 * current HP) / (3 * max HP). */
public class CaptureCalculator {
    public float getCatchRate(class_3222 thrower, EmptyPokeBallEntity ball, PokemonEntity target, float baseCatchRate) {
        PokeBall pokeBall = ball.getPokeBall();
        float multiplier = pokeBall == null ? 1.0F : pokeBall.getCatchRateMultiplier();
        Pokemon pokemon = target.getPokemon();
        float max = pokemon == null ? 0.0F : pokemon.getMaxHealth();
        if (max <= 0.0F) {
            return baseCatchRate * multiplier / 3.0F;
        }
        float current = pokemon.getCurrentHealth();
        return baseCatchRate * multiplier * (3.0F * max - 2.0F * current) / (3.0F * max);
    }
}
