// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * The world's saved data. The disk is a map of key to the NBT an earlier save wrote; a server
 * made with the same disk reads those states back.
 */
public final class class_26 {
    /**
     * An empty lookup goes to every read and write, whereas Minecraft passes the server's
     * registries.
     */
    private static final class_7225.class_7874 LOOKUP = new class_7225.class_7874() {};
    private final Map<String, class_2487> disk;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(Map<String, class_2487> disk) {
        this.disk = disk;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String key) {
        class_18 state = this.loaded.get(key);
        if (state == null) {
            class_2487 saved = this.disk.get(key);
            state = saved != null ? type.deserializer().apply(saved, LOOKUP) : type.constructor().get();
            this.loaded.put(key, state);
        }
        return (T) state;
    }

    /** Writes every state changed since the last save. */
    public void save() {
        for (Map.Entry<String, class_18> entry : this.loaded.entrySet()) {
            if (entry.getValue().isDirty()) {
                this.disk.put(entry.getKey(), entry.getValue().method_75(new class_2487(), LOOKUP));
                entry.getValue().setDirty(false);
            }
        }
    }
}
