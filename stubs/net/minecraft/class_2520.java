// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** An NBT element; getType() is its numeric tag type (8 = string, 10 = compound). */
public interface class_2520 {
    int getType();
}
