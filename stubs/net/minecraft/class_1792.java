// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** An item. */
public record class_1792(class_2960 id) {
}
