/*
 * Carries a status string and four counters from server to client, where they are handed to
 * AutoBattleClientState.updateStatus. The codec writes the string and then the four ints in record
 * order, and reads them back in the same order. Field order here, in the decoder and in
 * AutoBattleNetworking.sendStatus must agree.
 */
package com.obtazo.autobattler.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record AutoBattleStatusPayload(
        String status,
        int battlesStarted,
        int targetsSkipped,
        int faints,
        int catchPauses
) implements class_8710 {
    public static final class_8710.class_9154<AutoBattleStatusPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("autobattler", "status"));
    public static final class_9139<class_9129, AutoBattleStatusPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_10814(payload.status);
                buf.method_53002(payload.battlesStarted);
                buf.method_53002(payload.targetsSkipped);
                buf.method_53002(payload.faints);
                buf.method_53002(payload.catchPauses);
            },
            buf -> new AutoBattleStatusPayload(
                    buf.method_19772(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt()
            )
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
