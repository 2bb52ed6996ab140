// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Each new sprite takes the next cell of a 16 by 16 grid. */
public class TextureAtlas {

    public static final ResourceLocation LOCATION_BLOCKS =
            ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final float CELL = 1F / 16;

    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {}

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            float u = sprites.size() % 16 * CELL;
            float v = sprites.size() / 16 % 16 * CELL;
            return new TextureAtlasSprite(u, u + CELL, v, v + CELL);
        });
    }
}
