// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

/** A text field: its text, a length limit, a listener told of each change; Backspace deletes when focused. */
public final class class_342 extends AbstractWidget {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.method_1852(this.text.substring(0, maxLength));
        }
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * The color is ignored and text always draws white, unlike Minecraft, which uses it.
     */
    public void method_1868(int color) {
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public String method_1882() {
        return this.text;
    }

    public void method_1852(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        if (this.changedListener != null) {
            this.changedListener.accept(this.text);
        }
    }

    /** Types the characters at the end of the text. */
    public void type(String characters) {
        this.method_1852(this.text + characters);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (this.method_25370() && keyCode == GLFW.GLFW_KEY_BACKSPACE && !this.text.isEmpty()) {
            this.method_1852(this.text.substring(0, this.text.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public void render(class_332 context, class_327 renderer) {
        context.method_27535(renderer, this.text.isEmpty() && this.placeholder != null ? this.placeholder : class_2561.method_43470(this.text), this.x, this.y, 0xFFFFFF);
    }
}
