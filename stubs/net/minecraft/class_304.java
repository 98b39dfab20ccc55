// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** A key binding: its name, and the presses not yet handled. */
public final class class_304 {
    private final String translationKey;
    private int timesPressed;

    public class_304(String translationKey, int defaultKey, String category) {
        // The default key and category are dropped here; Minecraft's binding keeps both.
        this.translationKey = translationKey;
    }

    public String getTranslationKey() {
        return this.translationKey;
    }

    /** The player pressed the key. */
    public void press() {
        this.timesPressed++;
    }

    /** Takes one press that has not been handled yet. */
    public boolean method_1436() {
        if (this.timesPressed == 0) {
            return false;
        }
        this.timesPressed--;
        return true;
    }
}
