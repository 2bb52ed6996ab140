// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {

    /** Nothing is sampled here, so the filter is not kept. */
    public void setFilter(boolean blur, boolean mipmap) {}
}
