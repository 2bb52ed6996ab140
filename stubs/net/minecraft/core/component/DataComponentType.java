// Stand-in for the game's API, written from the project's calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {

    private DataComponentType() {}

    public static <T> Builder<T> builder() { return new Builder<>(); }

    public static final class Builder<T> {

        /**
         * Drops the codecs, which the game's type keeps for saving and syncing.
         */
        public Builder<T> persistent(Codec<T> codec) { return this; }

        public Builder<T> networkSynchronized(StreamCodec<?, T> codec) { return this; }

        public DataComponentType<T> build() { return new DataComponentType<>(); }
    }
}
