/*
 * A mode enum that carries a display label for each constant.
 */
package com.obtazo.autobattler.autobattle;

/**
 * How targets and moves are weighed. next() cycles in declaration order and wraps back to BALANCED.
 */
public enum TrainingMode {
    BALANCED("Balanced"),
    FAST_XP("Fast XP"),
    SAFEST("Safest");

    private final String label;

    TrainingMode(String label) {
        this.label = label;
    }

    public String label() {
        return this.label;
    }

    public TrainingMode next() {
        TrainingMode[] values = values();
        // Worked example: SAFEST has ordinal 2, and (2 + 1) % 3 = 0, so its next() is BALANCED.
        return values[(this.ordinal() + 1) % values.length];
    }
}
