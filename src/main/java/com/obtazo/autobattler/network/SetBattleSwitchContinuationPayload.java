/*
 * Client-to-server request carrying only the wanted enabled flag for battle-switch continuation.
 * The server receiver adds the sending player from the connection context and calls
 * AutoBattleManager.handleBattleSwitchContinuation. Its ID path differs from the matching state
 * packet's only by the _state suffix.
 */
package com.obtazo.autobattler.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SetBattleSwitchContinuationPayload(boolean enabled) implements class_8710 {
    public static final class_8710.class_9154<SetBattleSwitchContinuationPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("autobattler", "battle_switch_continuation"));
    public static final class_9139<class_9129, SetBattleSwitchContinuationPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_52964(payload.enabled),
            buf -> new SetBattleSwitchContinuationPayload(buf.readBoolean())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
