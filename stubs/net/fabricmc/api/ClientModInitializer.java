// Stand-in for part of Fabric Loader, so the mod can build and run here.
package net.fabricmc.api;

/** The mod's client start, named as the client entrypoint. */
public interface ClientModInitializer {
    void onInitializeClient();
}
