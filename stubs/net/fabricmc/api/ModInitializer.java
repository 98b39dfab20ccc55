// Stand-in for part of Fabric Loader, so the mod can build and run here.
package net.fabricmc.api;

/** The mod's common start, named as the main entrypoint. */
public interface ModInitializer {
    void onInitialize();
}
