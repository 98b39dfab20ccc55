// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A position or vector in the world. */
public final class class_243 {
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(this.field_1352 + x, this.field_1351 + y, this.field_1350 + z);
    }

    public double squaredDistanceTo(class_243 other) {
        double dx = this.field_1352 - other.field_1352;
        double dy = this.field_1351 - other.field_1351;
        double dz = this.field_1350 - other.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }
}
