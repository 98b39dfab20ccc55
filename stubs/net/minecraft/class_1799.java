// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A stack of an item. */
public record class_1799(class_1792 item, int count) {
}
