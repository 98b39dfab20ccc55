// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.UUID;

/** An entity: a position, a box of the given size around it, riding, removal. */
public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private final class_1937 world;
    private class_243 pos = new class_243(0, 0, 0);
    private float width = 0.6f;
    private float height = 1.8f;
    private boolean removed;
    private class_1297 vehicle;
    private class_1297 passenger;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() {
        return this.uuid;
    }

    public class_1937 method_37908() {
        return this.world;
    }

    public void setPos(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    public class_243 method_19538() {
        return this.pos;
    }

    public float method_17682() {
        return this.height;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(this.pos.field_1352), (int) Math.floor(this.pos.field_1351), (int) Math.floor(this.pos.field_1350));
    }

    public class_238 method_5829() {
        double half = this.width / 2.0;
        return new class_238(this.pos.field_1352 - half, this.pos.field_1351, this.pos.field_1350 - half,
                this.pos.field_1352 + half, this.pos.field_1351 + this.height, this.pos.field_1350 + half);
    }

    public double method_5858(class_1297 other) {
        return this.pos.squaredDistanceTo(other.pos);
    }

    public boolean method_5805() {
        return !this.removed;
    }

    public boolean method_31481() {
        return this.removed;
    }

    public void discard() {
        this.stopRiding();
        this.removed = true;
    }

    public boolean method_5782() {
        return this.passenger != null;
    }

    public class_1297 method_5854() {
        return this.vehicle;
    }

    public void startRiding(class_1297 vehicle) {
        this.stopRiding();
        this.vehicle = vehicle;
        // Minecraft keeps a list of passengers; this stub keeps one, so a second rider replaces
        // the first, whose vehicle field still points here.
        vehicle.passenger = this;
    }

    public void stopRiding() {
        if (this.vehicle != null) {
            this.vehicle.passenger = null;
            this.vehicle = null;
        }
    }
}
