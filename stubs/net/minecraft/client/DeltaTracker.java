// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
