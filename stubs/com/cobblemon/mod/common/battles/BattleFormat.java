// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

/** The battle format; this stand-in only has one-on-one singles. */
public final class BattleFormat {
    @Override
    public String toString() {
        return "singles";
    }
}
