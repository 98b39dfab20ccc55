// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** The game window: one hidden GLFW window (no client API), created on first use. */
public final class class_1041 {
    private final long handle;
    private final int scaledWidth;

    class_1041(int scaledWidth, int scaledHeight) {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (is there an X display?)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        // Minecraft's window is shown and has an OpenGL context; this one is hidden with none.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.handle = GLFW.glfwCreateWindow(scaledWidth, scaledHeight, "Auto-Battler", 0L, 0L);
        if (this.handle == 0L) {
            throw new IllegalStateException("GLFW could not create the window");
        }
        this.scaledWidth = scaledWidth;
    }

    public long method_4490() {
        return this.handle;
    }

    public int method_4486() {
        return this.scaledWidth;
    }
}
