/*
 * Client-to-server toggle request that identifies a Pokémon by UUID and nothing else. The packet
 * holds no on/off value, so AutoBattleManager.handleToggleRequest receives only this UUID and the
 * sending player. The codec writes and reads that single UUID.
 */
package com.obtazo.autobattler.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ToggleAutoBattlePayload(UUID pokemonUuid) implements class_8710 {
    public static final class_8710.class_9154<ToggleAutoBattlePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("autobattler", "toggle"));
    public static final class_9139<class_9129, ToggleAutoBattlePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_10797(payload.pokemonUuid),
            buf -> new ToggleAutoBattlePayload(buf.method_10790())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
