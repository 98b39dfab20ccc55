// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;

/**
 * The game server: one world, the joined players, a task queue run on each tick, and the tick
 * events. The disk map holds the world's saved data between a save and a later server.
 */
public class MinecraftServer {
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int ticks;

    public MinecraftServer() {
        this(new HashMap<>());
    }

    public MinecraftServer(Map<String, class_2487> disk) {
        this.overworld = new class_3218(this, disk);
    }

    public class_3218 method_30002() {
        return this.overworld;
    }

    public class_3324 method_3760() {
        return this.playerManager;
    }

    public int method_3780() {
        return this.ticks;
    }

    public void execute(Runnable task) {
        this.tasks.add(task);
    }

    /** Runs the queued tasks, then the end-of-tick listeners. */
    public void tick() {
        this.ticks++;
        Runnable task;
        while ((task = this.tasks.poll()) != null) {
            task.run();
        }
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    public void join(class_3222 player) {
        this.playerManager.add(player);
        this.overworld.addEntity(player);
        for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners()) {
            // The packet sender is null here, where Fabric passes a real one, so a listener that
            // sends through it throws.
            listener.onPlayReady(new class_3244(player), null, this);
        }
    }

    public void disconnect(class_3222 player) {
        for (ServerPlayConnectionEvents.Disconnect listener : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(new class_3244(player), this);
        }
        this.playerManager.remove(player);
        player.discard();
    }

    public void save() {
        this.overworld.method_17983().save();
    }
}
