// Stand-in for the game's API, written from the project's calls.
package com.mojang.blaze3d.platform;

public final class GlStateManager {

    private GlStateManager() {}

    public enum SourceFactor { ONE, SRC_ALPHA }

    public enum DestFactor { ONE }
}
