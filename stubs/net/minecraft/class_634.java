// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** The client's play connection. */
public final class class_634 {
}
