package com.obtazo.autobattler.autobattle;

/**
 * One-click profile for setting several related filters at once.
 */
public enum AutoBattlePreset {
    /** User-composed settings. */
    CUSTOM("Custom"),
    SAFE_GRIND("Safe Grind"),
    FAST_XP("Fast XP"),
    CATCH_GUARD("Catch Guard");

    private final String label;

    AutoBattlePreset(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    /**
     * Cycles in declaration order and wraps, so CATCH_GUARD.next() is CUSTOM. Reordering the
     * constants changes the cycle.
     */
    public AutoBattlePreset next() {
        AutoBattlePreset[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
