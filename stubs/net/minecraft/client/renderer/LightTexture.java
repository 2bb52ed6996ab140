// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer;

public final class LightTexture {

    public static final int FULL_BRIGHT = 0xF000F0;
    /** Full sky light and no block light. */
    public static final int FULL_SKY = 0xF00000;

    private LightTexture() {}
}
