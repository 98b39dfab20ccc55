// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** A player on the server: chat messages kept in order, a 36-slot inventory, what was dropped at its feet, the client connected as it. */
public final class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final UUID uuid;
    private final List<class_2561> messages = new ArrayList<>();
    private final List<class_1799> inventory = new ArrayList<>();
    private final List<class_1799> dropped = new ArrayList<>();
    /** The client connected as this player, or null. */
    public class_310 client;

    public class_3222(MinecraftServer server, String name, UUID uuid) {
        super(server.method_30002(), name);
        this.server = server;
        this.uuid = uuid;
    }

    @Override
    public UUID method_5667() {
        return this.uuid;
    }

    public MinecraftServer method_5682() {
        return this.server;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        this.messages.add(message);
    }

    public List<class_2561> getMessages() {
        return List.copyOf(this.messages);
    }

    /** Puts the stack in a free slot; a full inventory takes nothing and answers false. */
    public boolean method_7270(class_1799 stack) {
        // Stacks are never merged and each takes a slot whole, unlike Minecraft, which fills
        // matching stacks first.
        return this.inventory.size() < 36 && this.inventory.add(stack);
    }

    public void method_7328(class_1799 stack, boolean retainOwnership) {
        this.dropped.add(stack);
    }

    public List<class_1799> getInventory() {
        return List.copyOf(this.inventory);
    }

    public List<class_1799> getDropped() {
        return List.copyOf(this.dropped);
    }
}
