// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {

    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation location, AbstractTexture texture) { textures.put(location, texture); }

    public AbstractTexture getTexture(ResourceLocation location) { return textures.get(location); }
}
