/*
 * Rarity filter settings with display labels. allowSpecial and allowUncommon encode which targets
 * each setting admits, and next() cycles through the settings in declaration order, wrapping
 * around.
 */
package com.obtazo.autobattler.autobattle;

public enum EnemyRarityFilter {
    ANY("Any"),
    EXCLUDE_SPECIAL("No Special"),
    COMMON_ONLY("Common Only");

    private final String label;

    EnemyRarityFilter(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public EnemyRarityFilter next() {
        EnemyRarityFilter[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public boolean allowSpecial() {
        return this == ANY;
    }

    public boolean allowUncommon() {
        return this != COMMON_ONLY;
    }
}
