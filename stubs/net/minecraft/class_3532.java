// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** Maths helpers. */
public final class class_3532 {
    private class_3532() {}

    public static int method_15340(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}
