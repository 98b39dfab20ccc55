// Stand-in for part of Fabric API, so the mod can build and run here.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/** Server side of the in-process loopback: receivers for client payloads, and sending to a player's client. */
public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Encodes the payload and hands the decoded copy to the receiving client, if one is connected. */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 decoded = PayloadTypeRegistry.playS2C().transfer(payload);
        // A player with no client simply loses the payload here, while Fabric API sends it over
        // the player's connection.
        if (player.client != null) {
            ClientPlayNetworking.receive(player.client, decoded);
        }
    }

    /** Called by the client side with a decoded payload from the given player. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            handler.receive(payload, new Context(player));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {
        public MinecraftServer server() {
            return this.player.method_5682();
        }
    }
}
