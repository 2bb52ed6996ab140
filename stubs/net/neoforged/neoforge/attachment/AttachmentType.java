// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

/** Data that a holder (an entity here) carries, with the value it has until one is set. */
public final class AttachmentType<T> {

    private final Supplier<T> defaultValue;

    private AttachmentType(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) { return new Builder<>(defaultValueSupplier); }

    /** Stand-in: the value a holder has before one is set. */
    public T defaultValue() { return defaultValue.get(); }

    public static final class Builder<T> {

        private final Supplier<T> defaultValue;

        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

        /** Nothing is saved here, so the codec is not kept. */
        public Builder<T> serialize(Codec<T> codec) { return this; }

        /** No one dies here, so the value simply stays. */
        public Builder<T> copyOnDeath() { return this; }

        public AttachmentType<T> build() { return new AttachmentType<>(defaultValue); }
    }
}
