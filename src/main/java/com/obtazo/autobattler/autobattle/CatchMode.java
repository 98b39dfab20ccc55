/*
 * Catch-mode settings, each with a display label. next() cycles through them in declaration order
 * and wraps from the last back to OFF.
 */
package com.obtazo.autobattler.autobattle;

public enum CatchMode {
    OFF("Off"),
    SHINY_ONLY("Shiny Only"),
    SPECIAL_ONLY("Special Only");

    private final String label;

    CatchMode(String label) {
        this.label = label;
    }

    public String label() {
        return this.label;
    }

    public CatchMode next() {
        CatchMode[] values = values();
        return values[(this.ordinal() + 1) % values.length];
    }
}
