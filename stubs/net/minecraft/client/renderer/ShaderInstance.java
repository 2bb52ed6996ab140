// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer;

/** Nothing is shaded here, so a shader is only something to set. */
public class ShaderInstance {}
