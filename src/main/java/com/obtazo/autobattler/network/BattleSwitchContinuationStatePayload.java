/*
 * Server-to-client update for the battle-switch continuation option, holding whether the control
 * is visible and whether it is enabled. The client receiver passes both flags to
 * AutoBattleClientState.updateBattleSwitchContinuation.
 */
package com.obtazo.autobattler.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BattleSwitchContinuationStatePayload(boolean visible, boolean enabled) implements class_8710 {
    public static final class_8710.class_9154<BattleSwitchContinuationStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("autobattler", "battle_switch_continuation_state"));
    public static final class_9139<class_9129, BattleSwitchContinuationStatePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // Written visible then enabled. The two readBoolean calls are matched by position,
                // so this order keeps the flags from swapping.
                buf.method_52964(payload.visible);
                buf.method_52964(payload.enabled);
            },
            buf -> new BattleSwitchContinuationStatePayload(buf.readBoolean(), buf.readBoolean())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
