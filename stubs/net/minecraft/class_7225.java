// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** Registry lookups handed to save and load; the mod's data needs none. */
public interface class_7225 {
    interface class_7874 {
    }
}
