// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.codec;

import java.util.List;

/** No buffer is written here, so its type is left open. */
public final class ByteBufCodecs {

    public static final StreamCodec<Object, Boolean> BOOL = new StreamCodec<>() {};
    public static final StreamCodec<Object, Integer> VAR_INT = new StreamCodec<>() {};
    public static final StreamCodec<Object, Long> VAR_LONG = new StreamCodec<>() {};
    public static final StreamCodec<Object, String> STRING_UTF8 = new StreamCodec<>() {};

    public static StreamCodec<Object, String> stringUtf8(int maxLength) { return new StreamCodec<>() {}; }

    private ByteBufCodecs() {}

    public static <B, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return codec -> new StreamCodec<>() {}; }
}
