// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import org.joml.Vector3f;

/** A coloured dust particle. */
public record class_2390(Vector3f color, float scale) implements class_2394 {
}
