// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.ArrayList;

/** An NBT list. */
public final class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public String method_10608(int index) {
        return index >= 0 && index < this.size() && this.get(index) instanceof class_2519 string ? string.value() : "";
    }

    /** The type of its elements, 0 while empty. */
    public int elementType() {
        // Mixed element types are accepted here, unlike Minecraft's list.
        return this.isEmpty() ? 0 : this.getFirst().getType();
    }

    @Override
    public int getType() {
        return 9;
    }
}
