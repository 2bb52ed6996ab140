// Stand-in for the game's API, written from the project's calls.
package net.minecraft.core;

@FunctionalInterface
public interface Holder<T> {

    T value();

    static <T> Holder<T> direct(T value) { return () -> value; }
}
