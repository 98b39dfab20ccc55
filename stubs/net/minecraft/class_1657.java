// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A player. */
public class class_1657 extends class_1297 {
    private final String name;

    public class_1657(class_1937 world, String name) {
        super(world);
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
