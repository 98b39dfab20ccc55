/*
 * Mod entry point: on initialization it registers server networking first, then initializes the
 * auto-battle manager, in that order.
 */
package com.obtazo.autobattler;

import com.obtazo.autobattler.autobattle.AutoBattleManager;
import com.obtazo.autobattler.network.AutoBattleNetworking;

import net.fabricmc.api.ModInitializer;

public final class AutoBattlerMod implements ModInitializer {
    public static final String MOD_ID = "autobattler";

    @Override
    public void onInitialize() {
        AutoBattleNetworking.registerServer();
        AutoBattleManager.initialize();
    }
}
