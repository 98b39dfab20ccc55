// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A namespaced identifier. */
public record class_2960(String namespace, String path) {
    public static class_2960 method_60655(String namespace, String path) {
        // Unlike Minecraft, invalid characters are not rejected.
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
