// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.battles;

/** Do nothing this turn. */
public final class PassActionResponse implements ShowdownActionResponse {
    public static final PassActionResponse INSTANCE = new PassActionResponse();

    private PassActionResponse() {
    }

    @Override
    public String toString() {
        return "pass";
    }
}
