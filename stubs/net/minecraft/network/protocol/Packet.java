// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.protocol;

/** A message for a listener on the other side. */
public interface Packet<T> {}
