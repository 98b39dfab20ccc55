// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** Simple particle types. */
public final class class_2398 {
    public static final class_2394 field_11207 = new class_2394() {};

    private class_2398() {}
}
