// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class BeaconRenderer {

    private BeaconRenderer() {}

    /**
     * Ignores partialTick, textureScale and gameTime, drawing two static boxes of four quads,
     * unlike the game's, which scrolls and spins the beam.
     */
    public static void renderBeaconBeam(PoseStack poses, MultiBufferSource buffers, ResourceLocation texture,
                                        float partialTick, float textureScale, long gameTime, int yOffset, int height,
                                        int color, float beamRadius, float glowRadius) {
        var pose = poses.last();
        for (boolean glow : new boolean[]{false, true}) {
            var vc = buffers.getBuffer(RenderType.beaconBeam(texture, glow));
            float r = glow ? glowRadius : beamRadius;
            // The corners around the beam, the first repeated to close the last side.
            float[] x = {-r, r, r, -r, -r};
            float[] z = {-r, -r, r, r, -r};
            for (int i = 0; i < 4; i++) {
                vc.addVertex(pose, 0.5F + x[i], yOffset, 0.5F + z[i]).setColor(color);
                vc.addVertex(pose, 0.5F + x[i], yOffset + height, 0.5F + z[i]).setColor(color);
                vc.addVertex(pose, 0.5F + x[i + 1], yOffset + height, 0.5F + z[i + 1]).setColor(color);
                vc.addVertex(pose, 0.5F + x[i + 1], yOffset, 0.5F + z[i + 1]).setColor(color);
            }
        }
    }
}
