// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer;

public final class LightTexture {

    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {}
}
