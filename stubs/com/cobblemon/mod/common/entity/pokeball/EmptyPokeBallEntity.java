// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.entity.pokeball;

import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.pokeball.PokeBall;

import net.minecraft.class_1297;
import net.minecraft.class_1937;

/** A thrown ball before it holds a Pokémon; a plain Poké Ball unless set otherwise. */
public class EmptyPokeBallEntity extends class_1297 {
    private PokeBall pokeBall = PokeBalls.getPokeBall();

    public EmptyPokeBallEntity(class_1937 world) {
        super(world);
    }

    public PokeBall getPokeBall() {
        return this.pokeBall;
    }

    public void setPokeBall(PokeBall pokeBall) {
        this.pokeBall = pokeBall;
    }
}
