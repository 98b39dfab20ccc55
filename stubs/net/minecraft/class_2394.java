// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A particle effect. */
public interface class_2394 {
}
