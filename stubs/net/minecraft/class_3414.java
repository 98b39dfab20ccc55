// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A sound event. */
public record class_3414(class_2960 id) {
}
