// Stand-in for Minecraft's CompoundTag: named strings and numbers; a missing one reads as "" or 0.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only strings, ints and longs, with no nested tags, lists or NBT encoding as Minecraft's
 * has.
 */
public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putLong(String key, long value) {
        tags.put(key, value);
    }

    public String getString(String key) {
        return tags.get(key) instanceof String s ? s : "";
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(String key) {
        return tags.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }
}
