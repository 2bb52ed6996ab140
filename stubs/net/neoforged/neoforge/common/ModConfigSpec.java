// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {

    private final List<BooleanValue> values;

    private ModConfigSpec(List<BooleanValue> values) { this.values = List.copyOf(values); }

    /** A value other than true or false keeps the default, as a missing one does. */
    @Override
    public void acceptConfig(Map<String, String> file) {
        // Values are only read here: NeoForge writes a missing or invalid entry back to the file
        // with its default, and this stub leaves the file untouched.
        for (var v : values) {
            String text = file.getOrDefault(v.path, "");
            v.value = text.equals("true") || text.equals("false") ? Boolean.valueOf(text) : v.defaultValue;
        }
    }

    public static final class Builder {

        private final List<BooleanValue> values = new ArrayList<>();

        public BooleanValue define(String path, boolean defaultValue) {
            var value = new BooleanValue(path, defaultValue);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static final class BooleanValue {

        private final String path;
        private final boolean defaultValue;
        private Boolean value;

        private BooleanValue(String path, boolean defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public Boolean get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }
    }
}
