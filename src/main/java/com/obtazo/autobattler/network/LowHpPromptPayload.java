/*
 * Server-to-client packet with one flag, visible, which the client receiver hands to
 * AutoBattleClientState.updateLowHpPrompt. The codec writes and reads only that boolean, under the
 * path low_hp_prompt.
 */
package com.obtazo.autobattler.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record LowHpPromptPayload(boolean visible) implements class_8710 {
    public static final class_8710.class_9154<LowHpPromptPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("autobattler", "low_hp_prompt"));
    public static final class_9139<class_9129, LowHpPromptPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_52964(payload.visible),
            buf -> new LowHpPromptPayload(buf.readBoolean())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
