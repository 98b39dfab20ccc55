// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.exception;

/** Thrown by BattleActor.setActionResponses for a choice the actor cannot make. */
public class IllegalActionChoiceException extends RuntimeException {
    public IllegalActionChoiceException(String message) {
        super(message);
    }
}
