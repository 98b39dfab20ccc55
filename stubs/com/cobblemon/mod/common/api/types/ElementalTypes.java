// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.types;

import java.util.List;

/** The types this stand-in defines. */
public final class ElementalTypes {
    public static final ElementalType NORMAL = new ElementalType("normal");
    public static final ElementalType FIRE = new ElementalType("fire");
    public static final ElementalType WATER = new ElementalType("water");
    public static final ElementalType GRASS = new ElementalType("grass");
    public static final ElementalType ELECTRIC = new ElementalType("electric");
    public static final ElementalType GROUND = new ElementalType("ground");
    public static final ElementalType FLYING = new ElementalType("flying");
    public static final ElementalType BUG = new ElementalType("bug");
    public static final ElementalType ROCK = new ElementalType("rock");
    public static final ElementalType GHOST = new ElementalType("ghost");
    public static final ElementalType POISON = new ElementalType("poison");
    public static final ElementalType PSYCHIC = new ElementalType("psychic");

    /**
     * This stub defines twelve types where Cobblemon has eighteen, so get returns null for a name
     * such as "ice" here.
     */
    public static final List<ElementalType> ALL = List.of(
            NORMAL, FIRE, WATER, GRASS, ELECTRIC, GROUND, FLYING, BUG, ROCK, GHOST, POISON, PSYCHIC);

    private ElementalTypes() {
    }

    /** The type with this name, or null. */
    public static ElementalType get(String name) {
        for (ElementalType type : ALL) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
