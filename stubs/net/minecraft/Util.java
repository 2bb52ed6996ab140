// Stand-in for the game's API, written from the project's calls.
package net.minecraft;

public final class Util {

    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
}
