// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.config;

import com.cobblemon.mod.common.api.pokeball.catching.calculators.CaptureCalculator;

/** The settings the mod reads; the host may change them. */
public final class CobblemonConfig {
    private float defaultFleeDistance = 32.0F;
    private CaptureCalculator captureCalculator = new CaptureCalculator();

    public float getDefaultFleeDistance() {
        return this.defaultFleeDistance;
    }

    public CaptureCalculator getCaptureCalculator() {
        return this.captureCalculator;
    }
}
