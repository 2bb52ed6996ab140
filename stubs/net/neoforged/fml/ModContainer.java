// Stand-in for the game's API, written from the project's calls.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {

    private final String modId;
    private final Map<ModConfig.Type, IConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    /** Stand-in: the loader makes one container per mod. */
    public ModContainer(String modId) { this.modId = modId; }

    /**
     * Loads the config from {@code config/<modid>-<type>.toml} under the game's directory, here the working directory.
     * Stand-in: only {@code key = value} lines are read; a missing file or key keeps the default.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.put(type, spec);
        var file = Path.of("config", modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        var values = new HashMap<String, String>();
        try {
            if (Files.isRegularFile(file)) {
                for (String line : Files.readAllLines(file)) {
                    int equals = line.indexOf('=');
                    if (equals > 0) values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        spec.acceptConfig(values);
    }

    /** Stand-in record: the configs registered, by type. */
    public Map<ModConfig.Type, IConfigSpec> configs() { return configs; }
}
