// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {

    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    /** Stand-in: where EntityRenderersEvent.RegisterRenderers keeps what it is given. */
    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                 BlockEntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    /** The renderer made once for the block entity's type, or null when none was registered. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        var provider = providers.get(blockEntity.getType());
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(blockEntity.getType(), type ->
                provider == null ? null : provider.create(new BlockEntityRendererProvider.Context()));
    }

    /** Draws a block entity in view, placed from the camera; all is daylight, as there is no light engine. */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poses,
                                               MultiBufferSource buffers) {
        var renderer = getRenderer(blockEntity);
        var camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        var pos = blockEntity.getBlockPos();
        if (renderer == null
                || Vec3.atCenterOf(pos).distanceToSqr(camera) > Math.pow(renderer.getViewDistance(), 2)) return;
        poses.pushPose();
        poses.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
        renderer.render(blockEntity, partialTick, poses, buffers, LightTexture.FULL_SKY, OverlayTexture.NO_OVERLAY);
        poses.popPose();
    }
}
