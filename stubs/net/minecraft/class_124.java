// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** Chat formatting codes the mod picks from; only carried on text as its style. */
public enum class_124 {
    field_1054,
    field_1060,
    field_1061,
    field_1063,
    field_1065,
    field_1075,
    field_1080
}
