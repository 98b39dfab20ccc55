/*
 * Draws a short-lived sphere of particles around the player to show an auto-battle radius. show
 * stores a clamped radius and a deadline three seconds ahead in static fields. Each later tick
 * call spawns one full sphere of particles while the deadline has not passed. Expiry or clear ends
 * it.
 */
package com.obtazo.autobattler.client;

import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.joml.Vector3f;

public final class AutoBattleRadiusPreview {
    private static final Vector3f COLOR = new Vector3f(0.18f, 0.82f, 0.98f);
    private static int radius = 0;
    private static long previewUntilMs = 0L;

    private AutoBattleRadiusPreview() {}

    public static void show(int previewRadius) {
        // Clamped to 10..64, so show(5) previews 10 and show(100) previews 64.
        radius = Math.max(10, Math.min(64, previewRadius));
        previewUntilMs = System.currentTimeMillis() + 3000L;
    }

    public static boolean isActive() {
        // Inclusive: the preview still counts as active in the deadline's own millisecond.
        return System.currentTimeMillis() <= previewUntilMs;
    }

    public static void clear() {
        previewUntilMs = 0L;
    }

    public static void tick() {
        if (!isActive()) {
            clear();
            return;
        }

        class_310 minecraft = class_310.method_1551();
        if (minecraft == null || minecraft.field_1687 == null) {
            return;
        }

        // The centre is the player's position raised by half of method_17682 on the y axis. With
        // no player, nothing is drawn this call.
        class_243 center = minecraft.field_1724 != null
                ? minecraft.field_1724.method_19538().method_1031(0.0D, minecraft.field_1724.method_17682() * 0.5D, 0.0D)
                : null;
        if (center == null) {
            return;
        }

        // Stacked rings at several elevations outline a sphere around the player
        for (int elevation = -75; elevation <= 75; elevation += 15) {
            double elevationRadians = Math.toRadians(elevation);
            double horizontalRadius = Math.cos(elevationRadians) * radius;
            double y = center.field_1351 + Math.sin(elevationRadians) * radius;

            // Three concentric rings 0.4 apart per elevation thicken each line.
            for (double radiusOffset : new double[]{-0.4D, 0.0D, 0.4D}) {
                double ringRadius = Math.max(0.75D, horizontalRadius + radiusOffset);

                // There are 90 points per ring, one every 4 degrees. The extra particle at every
                // 16 degrees adds 23 per ring, so one call spawns 33 rings × 90 = 2970 coloured
                // particles plus 759 extra.
                for (int angle = 0; angle < 360; angle += 4) {
                    double radians = Math.toRadians(angle);
                    double x = center.field_1352 + Math.cos(radians) * ringRadius;
                    double z = center.field_1350 + Math.sin(radians) * ringRadius;

                    minecraft.field_1687.method_8406(
                            new class_2390(COLOR, 1.5f),
                            x,
                            y,
                            z,
                            0.0D,
                            0.0D,
                            0.0D
                    );

                    if (angle % 16 == 0) {
                        minecraft.field_1687.method_8406(
                                class_2398.field_11207,
                                x,
                                y,
                                z,
                                0.0D,
                                0.0D,
                                0.0D
                        );
                    }
                }
            }
        }
    }
}
