// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** The sound events the mod plays. */
public final class class_3417 {
    public static final class_3414 field_15195 = new class_3414(class_2960.method_60655("minecraft", "entity.player.levelup"));

    private class_3417() {}
}
