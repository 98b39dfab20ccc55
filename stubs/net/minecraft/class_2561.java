// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A chat or screen text. */
public interface class_2561 {
    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }

    String getString();
}
