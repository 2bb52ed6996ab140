// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Only a name here, made anew each call; the game's carry render state.
 */
public final class RenderType {

    private final String name;

    private RenderType(String name) { this.name = name; }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent[" + texture + "]");
    }

    public static RenderType eyes(ResourceLocation texture) { return new RenderType("eyes[" + texture + "]"); }

    public static RenderType lightning() { return new RenderType("lightning"); }

    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) {
        return new RenderType("beacon_beam[" + texture + (translucent ? ", translucent]" : "]"));
    }

    @Override
    public String toString() { return name; }
}
