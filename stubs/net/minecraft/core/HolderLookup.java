// Stand-in for the game's API, written from the project's calls.
package net.minecraft.core;

public interface HolderLookup {

    /** The registries that saving and loading look names up in; here the built-in ones. */
    interface Provider {}
}
