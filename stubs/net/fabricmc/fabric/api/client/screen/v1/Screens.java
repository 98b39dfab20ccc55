// Stand-in for part of Fabric API, so the mod can build and run here.
package net.fabricmc.fabric.api.client.screen.v1;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.AbstractWidget;
import net.minecraft.class_437;

/** Access to a screen's widgets from outside the screen. */
public final class Screens {
    private Screens() {}

    /** The screen's own widget list: adding a button to it puts the button on the screen, removing takes it off. */
    @SuppressWarnings("unchecked")
    public static List<AbstractWidget> getButtons(class_437 screen) {
        try {
            Field children = class_437.class.getDeclaredField("children");
            children.setAccessible(true);
            return (List<AbstractWidget>) children.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
