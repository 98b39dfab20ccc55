// Stand-in for part of Minecraft, so the mod can build and run here.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An NBT compound: numbers, flags and strings are kept as Java values, nested compounds and lists
 * as themselves. A getter on a missing key or a value of another kind returns 0, false, "" or an
 * empty tag.
 */
public final class class_2487 implements class_2520 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> method_10541() {
        return this.values.keySet();
    }

    public boolean method_10545(String key) {
        return this.values.containsKey(key);
    }

    public void method_10551(String key) {
        this.values.remove(key);
    }

    public void method_10566(String key, class_2520 element) {
        this.values.put(key, element);
    }

    public void method_10569(String key, int value) {
        this.values.put(key, value);
    }

    public void method_10548(String key, float value) {
        this.values.put(key, value);
    }

    /**
     * Kept as a Java Boolean, so the number getters return 0 for it; Minecraft stores a flag as a
     * byte, read back as 1 or 0.
     */
    public void method_10556(String key, boolean value) {
        this.values.put(key, value);
    }

    public void method_10582(String key, String value) {
        this.values.put(key, value);
    }

    public int method_10550(String key) {
        return this.values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public float method_10583(String key) {
        return this.values.get(key) instanceof Number number ? number.floatValue() : 0f;
    }

    public boolean method_10577(String key) {
        return this.values.get(key) instanceof Boolean flag && flag;
    }

    public String method_10558(String key) {
        return this.values.get(key) instanceof String string ? string : "";
    }

    public class_2487 method_10562(String key) {
        return this.values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2499 method_10554(String key, int elementType) {
        if (this.values.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == elementType)) {
            return list;
        }
        return new class_2499();
    }

    @Override
    public int getType() {
        return 10;
    }
}
