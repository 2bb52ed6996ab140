// Stand-in for the game's API, written from the project's calls.
package com.mojang.serialization;

/** Nothing is saved here, so a codec only names its type. */
public interface Codec<A> {

    Codec<Integer> INT = new Codec<>() {};
    Codec<Long> LONG = new Codec<>() {};
    Codec<String> STRING = new Codec<>() {};
}
