// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The server's joined players. */
public final class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return List.copyOf(this.players);
    }

    public void add(class_3222 player) {
        this.players.add(player);
    }

    public void remove(class_3222 player) {
        this.players.remove(player);
    }
}
