// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client;

public class Options {

    /** By default only chat has a background opacity of its own. */
    public float getBackgroundOpacity(float fallback) { return fallback; }
}
