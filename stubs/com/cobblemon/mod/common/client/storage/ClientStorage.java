// Stand-in for part of Cobblemon, so the mod can build and run here.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.Cobblemon;

import net.minecraft.class_310;

public final class ClientStorage {
    /** The party slot selected in the party overlay, 0..5; this stand-in has no overlay, so it is the first. */
    public int getSelectedSlot() {
        return 0;
    }

    /** The party of the client's player, or null when there is no player. */
    public ClientParty getParty() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return null;
        }
        return new ClientParty(Cobblemon.INSTANCE.getStorage().findParty(client.field_1724.method_5667()));
    }
}
