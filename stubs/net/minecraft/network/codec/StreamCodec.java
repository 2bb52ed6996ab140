// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.codec;

import java.util.function.Function;

/** Nothing is sent over a network here, so a codec only names its type. */
public interface StreamCodec<B, V> {

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return new StreamCodec<>() {};
    }
}
