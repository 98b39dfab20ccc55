// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A custom network payload, identified by its type id. */
public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
