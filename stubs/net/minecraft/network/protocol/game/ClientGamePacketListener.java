// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.protocol.game;

/** The client's side of the game's messages. */
public interface ClientGamePacketListener {}
