// Stand-in for part of Fabric API, so the mod can build and run here.
package net.fabricmc.fabric.api.networking.v1;

/** Sends payloads over one connection; the mod never uses the one it is handed. */
public interface PacketSender {
}
