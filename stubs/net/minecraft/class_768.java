// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

/** An integer screen rectangle. */
public record class_768(int x, int y, int width, int height) {
    public boolean method_3318(int pointX, int pointY) {
        return pointX >= this.x && pointX <= this.x + this.width && pointY >= this.y && pointY <= this.y + this.height;
    }
}
