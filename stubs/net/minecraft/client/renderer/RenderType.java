// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {

    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;

    private RenderType(String name) { this.name = name; }

    private static RenderType of(String name) { return TYPES.computeIfAbsent(name, RenderType::new); }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return of("entity_translucent[" + texture + "]");
    }

    public static RenderType eyes(ResourceLocation texture) { return of("eyes[" + texture + "]"); }

    public static RenderType lightning() { return of("lightning"); }

    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) {
        return of("beacon_beam[" + texture + (translucent ? ", translucent]" : "]"));
    }

    @Override
    public String toString() { return name; }
}
