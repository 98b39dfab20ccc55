// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A player's play connection on the server. */
public final class class_3244 {
    public final class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }
}
