// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.types.ElementalTypes;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registry of move templates, filled by the host. */
public final class Moves {
    private static final Map<String, MoveTemplate> BY_NAME = new ConcurrentHashMap<>();

    private Moves() {
    }

    /** Host side: adds a template under its lower-case name and returns it. */
    public static MoveTemplate register(MoveTemplate template) {
        BY_NAME.put(template.getName().toLowerCase(Locale.ROOT), template);
        return template;
    }

    /** The registered template, or null. */
    public static MoveTemplate getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }

    /** The registered template, or a dummy status template with power 0 for an unknown name. */
    public static MoveTemplate getByNameOrDummy(String name) {
        MoveTemplate template = getByName(name);
        if (template != null) {
            return template;
        }
        return new MoveTemplate(String.valueOf(name), ElementalTypes.NORMAL, DamageCategories.INSTANCE.getSTATUS(), 0.0, 0.0, 0);
    }
}
