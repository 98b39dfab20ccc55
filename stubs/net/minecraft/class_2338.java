// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A block position. */
public record class_2338(int x, int y, int z) {
}
