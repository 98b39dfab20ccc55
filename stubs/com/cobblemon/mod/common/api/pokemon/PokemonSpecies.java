// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/** The species the host registered. */
public final class PokemonSpecies {
    private static final Map<String, Species> BY_NAME = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

    private PokemonSpecies() {
    }

    /** Host side: adds a species and returns it. */
    public static Species register(Species species) {
        BY_NAME.put(species.getName(), species);
        return species;
    }

    /** The registered species with this name (case ignored), or null. */
    public static Species getByName(String name) {
        return BY_NAME.get(name);
    }

    public static Collection<Species> getSpecies() {
        return Collections.unmodifiableCollection(BY_NAME.values());
    }
}
