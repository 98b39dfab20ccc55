// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

/** Use a move (by its id) on a target position such as "p2a"; target and gimmick may be null. */
public final class MoveActionResponse implements ShowdownActionResponse {
    private final String moveName;
    private final String targetPnx;

    /**
     * This stub drops gimmickId; Cobblemon's response keeps it as a field.
     */
    public MoveActionResponse(String moveName, String targetPnx, String gimmickId) {
        this.moveName = moveName;
        this.targetPnx = targetPnx;
    }

    public String getMoveName() {
        return this.moveName;
    }

    public String getTargetPnx() {
        return this.targetPnx;
    }

    @Override
    public String toString() {
        return "move " + this.moveName + (this.targetPnx == null ? "" : " -> " + this.targetPnx);
    }
}
