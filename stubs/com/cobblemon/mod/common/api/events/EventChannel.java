// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** An event: handlers subscribe; the host posts events to them in subscription order. */
public final class EventChannel<T> {
    private final List<Consumer<T>> handlers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<T> handler) {
        this.handlers.add(handler);
    }

    /** Host side: hands the event to every handler and returns it. */
    public T post(T event) {
        for (Consumer<T> handler : this.handlers) {
            handler.accept(event);
        }
        return event;
    }
}
