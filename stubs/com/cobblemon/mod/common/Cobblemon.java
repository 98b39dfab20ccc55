// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.PokemonStorage;
import com.cobblemon.mod.common.config.CobblemonConfig;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private final PokemonStorage storage = new PokemonStorage();
    /**
     * Never read from a file here, unlike Cobblemon's config.
     */
    private final CobblemonConfig config = new CobblemonConfig();

    private Cobblemon() {
    }

    public PokemonStorage getStorage() {
        return this.storage;
    }

    public CobblemonConfig getConfig() {
        return this.config;
    }
}
