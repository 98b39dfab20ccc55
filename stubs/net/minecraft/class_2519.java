// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** An NBT string. */
public record class_2519(String value) implements class_2520 {
    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    @Override
    public int getType() {
        return 8;
    }
}
