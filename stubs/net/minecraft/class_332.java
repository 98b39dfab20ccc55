// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Draws on screen; keeps the text it is given, in order. */
public final class class_332 {
    private final List<String> drawnText = new ArrayList<>();

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        this.drawnText.add(text.getString());
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        this.drawnText.add(text.getString());
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        for (class_2561 line : lines) {
            this.drawnText.add(line.getString());
        }
    }

    /**
     * Draws nothing here, where Minecraft fills the rectangle with the color.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public List<String> getDrawnText() {
        return List.copyOf(this.drawnText);
    }
}
