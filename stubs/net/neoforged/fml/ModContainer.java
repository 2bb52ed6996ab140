// Stand-in for the game's API, written from the project's calls.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {

    private final Map<ModConfig.Type, IConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.put(type, spec);
        spec.acceptConfig();
    }

    /** Stand-in record: the configs registered, by type. */
    public Map<ModConfig.Type, IConfigSpec> configs() { return configs; }
}
