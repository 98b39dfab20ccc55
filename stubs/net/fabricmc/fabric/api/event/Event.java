// Stand-in for part of Fabric API, so the mod can build and run here.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

/** An event: listeners registered in order; the host calls each of them. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        this.listeners.add(listener);
    }

    /**
     * Fabric's Event exposes no list; callers use invoker().
     */
    public List<T> listeners() {
        return List.copyOf(this.listeners);
    }
}
