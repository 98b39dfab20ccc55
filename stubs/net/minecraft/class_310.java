// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/**
 * The game client: its player and world, the open screen, a window, a text renderer and a task
 * queue run on each tick. The last client created is the one method_1551 returns.
 */
public class class_310 {
    public static final int SCALED_WIDTH = 480;
    public static final int SCALED_HEIGHT = 270;
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    /** The server player this client is connected as, or null. */
    public class_3222 serverPlayer;
    private class_1041 window;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Connects this client to the server as the given player, with a client world and player of its own. */
    public void connect(class_3222 player) {
        this.serverPlayer = player;
        player.client = this;
        this.field_1687 = new class_638();
        this.field_1724 = new class_746(this.field_1687, player);
    }

    public void disconnect() {
        for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(new class_634(), this);
        }
        if (this.serverPlayer != null) {
            this.serverPlayer.client = null;
        }
        this.serverPlayer = null;
        this.field_1724 = null;
        this.field_1687 = null;
        this.method_1507(null);
    }

    /** Closes the open screen and opens the given one, laid out for the window, then fires AFTER_INIT for it. */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            // The screen is laid out at a fixed 480 by 270, unlike Minecraft, which uses the
            // window's scaled size, and the old screen gets no removed() call first.
            screen.init(this, SCALED_WIDTH, SCALED_HEIGHT);
            for (ScreenEvents.AfterInit listener : ScreenEvents.AFTER_INIT.listeners()) {
                listener.afterInit(this, screen, SCALED_WIDTH, SCALED_HEIGHT);
            }
        }
    }

    public class_1041 method_22683() {
        if (this.window == null) {
            this.window = new class_1041(SCALED_WIDTH, SCALED_HEIGHT);
        }
        return this.window;
    }

    public void execute(Runnable task) {
        this.tasks.add(task);
    }

    /** Runs the queued tasks, moves the client player to its server player, ticks the open screen, then the end-of-tick listeners. */
    public void tick() {
        Runnable task;
        while ((task = this.tasks.poll()) != null) {
            task.run();
        }
        if (this.field_1724 != null) {
            this.field_1724.follow();
        }
        if (this.field_1755 != null) {
            this.field_1755.method_25393();
        }
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    /** Draws one frame: the HUD, then the open screen over it. Returns what was drawn. */
    public class_332 render() {
        class_332 context = new class_332();
        for (HudRenderCallback listener : HudRenderCallback.EVENT.listeners()) {
            listener.onHudRender(context, 1.0f);
        }
        if (this.field_1755 != null) {
            this.field_1755.method_25394(context, 0, 0, 1.0f);
        }
        return context;
    }
}
