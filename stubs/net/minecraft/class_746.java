// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.UUID;

/** The client's own player: the same id as its server player, and its position. */
public final class class_746 extends class_1657 {
    private final class_3222 serverPlayer;

    public class_746(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.getName());
        this.serverPlayer = serverPlayer;
        this.follow();
    }

    @Override
    public UUID method_5667() {
        return this.serverPlayer.method_5667();
    }

    void follow() {
        class_243 pos = this.serverPlayer.method_19538();
        this.setPos(pos.field_1352, pos.field_1351, pos.field_1350);
    }
}
