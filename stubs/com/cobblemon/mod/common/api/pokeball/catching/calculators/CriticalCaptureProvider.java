// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.pokeball.catching.calculators;

import net.minecraft.class_3222;

/** A capture calculator that can also decide critical captures. */
public interface CriticalCaptureProvider {
    boolean shouldHaveCriticalCapture(class_3222 thrower, float catchRate);
}
