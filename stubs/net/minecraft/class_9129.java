// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A packet buffer: writes and reads values over a netty ByteBuf. Strings are a length and UTF-8 bytes. */
public final class class_9129 {
    private final ByteBuf buf;

    public class_9129(ByteBuf buf) {
        this.buf = buf;
    }

    public class_9129 method_52964(boolean value) {
        this.buf.writeBoolean(value);
        return this;
    }

    public class_9129 method_53002(int value) {
        this.buf.writeInt(value);
        return this;
    }

    public class_9129 method_52941(float value) {
        this.buf.writeFloat(value);
        return this;
    }

    public class_9129 method_10797(UUID value) {
        this.buf.writeLong(value.getMostSignificantBits());
        this.buf.writeLong(value.getLeastSignificantBits());
        return this;
    }

    /**
     * The length goes out as a 4-byte int, unlike Minecraft, which writes a VarInt and caps the
     * length.
     */
    public class_9129 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        this.buf.writeInt(bytes.length);
        this.buf.writeBytes(bytes);
        return this;
    }

    public boolean readBoolean() {
        return this.buf.readBoolean();
    }

    public int readInt() {
        return this.buf.readInt();
    }

    public float readFloat() {
        return this.buf.readFloat();
    }

    public UUID method_10790() {
        return new UUID(this.buf.readLong(), this.buf.readLong());
    }

    public String method_19772() {
        byte[] bytes = new byte[this.buf.readInt()];
        this.buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public int readableBytes() {
        return this.buf.readableBytes();
    }
}
