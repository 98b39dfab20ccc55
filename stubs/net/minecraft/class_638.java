// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The client's world; particles added to it are kept. */
public final class class_638 extends class_1937 {
    private final List<Particle> particles = new ArrayList<>();

    /**
     * Velocity is dropped and the particle only recorded, unlike Minecraft, which spawns it
     * moving.
     */
    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.particles.add(new Particle(particle, x, y, z));
    }

    public List<Particle> getParticles() {
        return List.copyOf(this.particles);
    }

    public void clearParticles() {
        this.particles.clear();
    }

    public record Particle(class_2394 effect, double x, double y, double z) {
    }
}
