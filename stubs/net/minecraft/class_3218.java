// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** The server's world, with its saved data. */
public final class class_3218 extends class_1937 {
    private final class_26 persistentStateManager;

    /**
     * The server is not kept, unlike in Minecraft.
     */
    public class_3218(MinecraftServer server, Map<String, class_2487> disk) {
        this.persistentStateManager = new class_26(disk);
    }

    public class_26 method_17983() {
        return this.persistentStateManager;
    }
}
