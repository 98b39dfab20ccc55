// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** What buttons and text fields share: bounds, a message, focus. */
public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() {
        return this.message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_25370() {
        return this.focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /**
     * This stub draws only the message, at the top-left corner, while Minecraft's buttons also
     * draw their background.
     */
    public void render(class_332 context, class_327 renderer) {
        context.method_27535(renderer, this.message, this.x, this.y, 0xFFFFFF);
    }
}
