// Stand-in for part of Fabric API, so the mod can build and run here.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

/** Fired by the client when it leaves the server. */
public final class ClientPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    private ClientPlayConnectionEvents() {}

    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
