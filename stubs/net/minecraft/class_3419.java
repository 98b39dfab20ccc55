// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** Sound categories the mod plays in. */
public enum class_3419 {
    field_15248
}
