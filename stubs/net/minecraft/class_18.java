// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/** Data saved with the world; method_80 marks it for the next save. */
public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup);

    public void method_80() {
        this.dirty = true;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** How a kind of saved data is created fresh and read back. */
    public record class_8645<T extends class_18>(
            Supplier<T> constructor,
            BiFunction<class_2487, class_7225.class_7874, T> deserializer,
            Object dataFixType
    ) {
    }
}
