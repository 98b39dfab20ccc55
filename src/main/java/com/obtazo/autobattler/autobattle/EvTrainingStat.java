package com.obtazo.autobattler.autobattle;

/**
 * EV stats a target must yield, with OFF disabling the requirement. next() cycles through the
 * values in declaration order and wraps back to OFF after SPEED.
 */
public enum EvTrainingStat {
    OFF("Off"),
    HP("HP"),
    ATTACK("Attack"),
    DEFENSE("Defense"),
    SPECIAL_ATTACK("Sp. Atk"),
    SPECIAL_DEFENSE("Sp. Def"),
    SPEED("Speed");

    private final String label;

    EvTrainingStat(String label) {
        this.label = label;
    }

    public String label() {
        return this.label;
    }

    public EvTrainingStat next() {
        EvTrainingStat[] values = values();
        return values[(this.ordinal() + 1) % values.length];
    }
}
