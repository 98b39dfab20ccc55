// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.api.moves;

/** A move a Pokémon knows: its template and its current PP. */
public final class Move {
    private final MoveTemplate template;
    private int currentPp;

    public Move(MoveTemplate template) {
        this.template = template;
        this.currentPp = template.getMaxPp();
    }

    public MoveTemplate getTemplate() {
        return this.template;
    }

    public String getName() {
        return this.template.getName();
    }

    public int getCurrentPp() {
        return this.currentPp;
    }

    public void setCurrentPp(int currentPp) {
        this.currentPp = Math.max(0, Math.min(currentPp, this.template.getMaxPp()));
    }

    public int getMaxPp() {
        return this.template.getMaxPp();
    }
}
