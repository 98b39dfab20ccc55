/*
 * Client-to-server reply with one flag, openManualBattleUi, sent by sendLowHpPromptResponse. The
 * server passes it, along with the sending player, to AutoBattleManager.handleLowHpPromptResponse
 * on the server thread. The codec carries only that boolean.
 */
package com.obtazo.autobattler.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RespondLowHpPromptPayload(boolean openManualBattleUi) implements class_8710 {
    public static final class_8710.class_9154<RespondLowHpPromptPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("autobattler", "respond_low_hp_prompt"));
    public static final class_9139<class_9129, RespondLowHpPromptPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_52964(payload.openManualBattleUi),
            buf -> new RespondLowHpPromptPayload(buf.readBoolean())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
