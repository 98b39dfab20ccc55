// Stand-in for part of Fabric API, so the mod can build and run here.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.AbstractWidget;
import net.minecraft.class_437;

/** Access to a screen's widgets from outside the screen. */
public final class Screens {
    private Screens() {}

    /** The screen's own widget list: adding a button to it puts the button on the screen, removing takes it off. */
    public static List<AbstractWidget> getButtons(class_437 screen) {
        return screen.method_25396();
    }
}
