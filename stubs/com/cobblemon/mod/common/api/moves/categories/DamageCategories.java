// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.moves.categories;

public final class DamageCategories {
    public static final DamageCategories INSTANCE = new DamageCategories();

    private final DamageCategory physical = new DamageCategory("physical");
    private final DamageCategory special = new DamageCategory("special");
    private final DamageCategory status = new DamageCategory("status");

    private DamageCategories() {
    }

    public DamageCategory getPHYSICAL() {
        return this.physical;
    }

    public DamageCategory getSPECIAL() {
        return this.special;
    }

    public DamageCategory getSTATUS() {
        return this.status;
    }
}
