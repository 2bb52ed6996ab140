// Stand-in for the game's API, written from the project's calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values. Nothing is written to disk or to a network here, so the values are kept as they are. */
public class CompoundTag {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }

    public void putString(String key, String value) { values.put(key, value); }

    /** A missing or other kind of value reads as the empty string. */
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    /** Stand-in: any value, for the stand-in's own savers. */
    public void putValue(String key, Object value) { values.put(key, value); }

    public Object getValue(String key) { return values.get(key); }
}
