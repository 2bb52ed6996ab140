// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.List;

public final class ByteBufCodecs {

    public static final StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {};
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {};
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {};
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {};

    /**
     * maxLength is ignored; the game's codec rejects longer strings.
     */
    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) { return new StreamCodec<>() {}; }

    private ByteBufCodecs() {}

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> new StreamCodec<>() {};
    }
}
