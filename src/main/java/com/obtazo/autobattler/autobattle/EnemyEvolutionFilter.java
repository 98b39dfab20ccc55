/*
 * Evolution-stage filter settings with display labels. next() steps through them in declaration
 * order, wrapping from FINAL_ONLY back to ANY.
 */
package com.obtazo.autobattler.autobattle;

public enum EnemyEvolutionFilter {
    ANY("Any"),
    BASIC_ONLY("Basic Only"),
    EVOLVED_OR_HIGHER("Evolved+"),
    FINAL_ONLY("Final Only");

    private final String label;

    EnemyEvolutionFilter(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public EnemyEvolutionFilter next() {
        EnemyEvolutionFilter[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
