// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.lwjgl.glfw.GLFW;

/** A screen: a title, its size, its widgets, one of them focused. Escape closes it. */
public class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by the client when the screen is opened. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.field_1772;
        this.focused = null;
        this.method_37067();
        this.method_25426();
    }

    protected void method_25426() {
    }

    public void method_25393() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (AbstractWidget child : this.children) {
            child.render(context, this.field_22793);
        }
    }

    /**
     * Draws nothing here, where Minecraft draws the screen's background.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here, unlike Minecraft, which first checks shouldCloseOnEsc.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        return this.focused != null && this.focused.method_25404(keyCode, scanCode, modifiers);
    }

    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    protected <T extends AbstractWidget> T method_37063(T widget) {
        this.children.add(widget);
        return widget;
    }

    protected void method_37066(AbstractWidget widget) {
        this.children.remove(widget);
        if (this.focused == widget) {
            this.method_25395(null);
        }
    }

    /** Clears the widgets; the focus stays where it is, as in the game. */
    protected void method_37067() {
        this.children.clear();
    }

    public void method_25395(AbstractWidget widget) {
        if (this.focused != null) {
            this.focused.setFocused(false);
        }
        this.focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    /** The screen's live widget list. */
    public List<AbstractWidget> method_25396() {
        return this.children;
    }

    /** The first button whose label starts with the given text. */
    public Optional<class_4185> findButton(String labelStart) {
        return this.children.stream()
                .filter(child -> child instanceof class_4185 && child.method_25369().getString().startsWith(labelStart))
                .map(child -> (class_4185) child)
                .findFirst();
    }
}
