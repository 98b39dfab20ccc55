// Stand-in for part of Fabric API, so the mod can build and run here.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

/** Client side of the in-process loopback: receivers for server payloads, and sending to the server. */
public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Encodes the payload and hands the decoded copy to the server as the current client's player. */
    public static void send(class_8710 payload) {
        class_8710 decoded = PayloadTypeRegistry.playC2S().transfer(payload);
        class_310 client = class_310.method_1551();
        if (client == null || client.serverPlayer == null) {
            throw new IllegalStateException("Cannot send " + payload.method_56479().id() + ": not connected");
        }
        // Unlike a real connection, the server's receiver runs at once on the calling thread,
        // before send returns.
        ServerPlayNetworking.receive(client.serverPlayer, decoded);
    }

    /** Called by the server side with a decoded payload for this client. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_310 client, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            handler.receive(payload, new Context(client));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
