// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Nothing is written to a buffer here; the type only names what codecs read and write. */
public abstract class RegistryFriendlyByteBuf extends ByteBuf {}
