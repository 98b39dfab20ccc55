// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A world holding entities, and the sounds played in it. */
public class class_1937 {
    private final List<class_1297> entities = new ArrayList<>();
    private final List<PlayedSound> sounds = new ArrayList<>();

    public void addEntity(class_1297 entity) {
        this.entities.add(entity);
    }

    public List<class_1297> getEntities() {
        this.entities.removeIf(class_1297::method_31481);
        return List.copyOf(this.entities);
    }

    /** Entities of the class whose box meets the given box and that pass the predicate. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : this.getEntities()) {
            if (type.isInstance(entity) && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Minecraft plays the sound to nearby players except the given one; this stub only records
        // it and ignores that player.
        this.sounds.add(new PlayedSound(sound, category, pos, volume, pitch));
    }

    public List<PlayedSound> getPlayedSounds() {
        return List.copyOf(this.sounds);
    }

    public record PlayedSound(class_3414 sound, class_3419 category, class_2338 pos, float volume, float pitch) {
    }
}
