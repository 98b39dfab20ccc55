// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** The built-in registries; the item registry holds the balls Cobblemon registers. */
public final class class_7923 {
    public static final Registry<class_1792> field_41178 = new Registry<>();

    static {
        for (String ball : new String[]{"poke_ball", "great_ball", "ultra_ball"}) {
            class_2960 id = class_2960.method_60655("cobblemon", ball);
            field_41178.register(id, new class_1792(id));
        }
    }

    private class_7923() {}

    public static final class Registry<T> {
        private final Map<class_2960, T> entries = new HashMap<>();

        public void register(class_2960 id, T value) {
            this.entries.put(id, value);
        }

        public Optional<T> method_17966(class_2960 id) {
            return Optional.ofNullable(this.entries.get(id));
        }
    }
}
