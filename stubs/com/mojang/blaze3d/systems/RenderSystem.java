// Stand-in for the game's API, written from the project's calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** Blending and depth only change pixels, and none are drawn here, so only the textures are kept. */
public final class RenderSystem {

    private static final ResourceLocation[] TEXTURES = new ResourceLocation[12];

    private RenderSystem() {}

    public static void setShader(Supplier<ShaderInstance> shader) {}

    public static void setShaderTexture(int unit, ResourceLocation texture) { TEXTURES[unit] = texture; }

    /** Stand-in: the texture bound to the unit, for the draw record. */
    public static ResourceLocation shaderTexture(int unit) { return TEXTURES[unit]; }

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {}

    public static void defaultBlendFunc() {}

    public static void depthMask(boolean write) {}
}
