// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** Measures text: every character is 6 pixels wide. */
public final class class_327 {
    public static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        // Every character counts 6 here, unlike Minecraft's per-glyph widths.
        return text.length() * CHAR_WIDTH;
    }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
    }
}
