// Stand-in for part of Fabric API, so the mod can build and run here.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** The codec of each payload type, one registry per direction. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private final Map<class_8710.class_9154<?>, class_9139<class_9129, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<class_9129, T> codec) {
        if (this.codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Payload type " + id.id() + " is already registered");
        }
    }

    /** Encodes the payload with its codec into a netty buffer and decodes a copy from those bytes. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transfer(T payload) {
        // Fabric's registry has no transfer; here a payload crosses the loopback by one encode and
        // decode, so a lossy codec shows up at once.
        class_9139<class_9129, T> codec = (class_9139<class_9129, T>) this.codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalStateException("Payload type " + payload.method_56479().id() + " is not registered");
        }
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.method_56479().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        return decoded;
    }
}
