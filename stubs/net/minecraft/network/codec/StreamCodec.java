// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.codec;

/** Nothing is sent over a network here, so a codec only names its type. */
public interface StreamCodec<B, V> {}
