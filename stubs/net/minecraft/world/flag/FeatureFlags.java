// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.flag;

public final class FeatureFlags {

    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet();

    private FeatureFlags() {}
}
