// Stand-in for part of Fabric API, so the mod can build and run here.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

/** Keeps the mod's key bindings. */
public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    /** The registered binding with this translation key. */
    public static class_304 find(String translationKey) {
        // Not in Fabric API; with no matching binding, orElseThrow raises NoSuchElementException.
        return BINDINGS.stream().filter(binding -> binding.getTranslationKey().equals(translationKey)).findFirst().orElseThrow();
    }
}
