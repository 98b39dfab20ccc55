// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** Encodes a value into a buffer and decodes it back. */
public interface class_9139<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    static <B, V> class_9139<B, V> method_56438(Encoder<B, V> encoder, Decoder<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public void encode(B buf, V value) {
                encoder.encode(value, buf);
            }

            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }
        };
    }

    interface Encoder<B, V> {
        void encode(V value, B buf);
    }

    interface Decoder<B, V> {
        V decode(B buf);
    }
}
