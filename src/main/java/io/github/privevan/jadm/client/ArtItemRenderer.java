package io.github.privevan.jadm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.privevan.jadm.engine.data.Products;
import io.github.privevan.jadm.item.CardItem;
import io.github.privevan.jadm.item.JadmItems;
import io.github.privevan.jadm.item.ProductItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws cards and products as their pictures: one quad facing +Z across the middle of the unit block, centred. A card
 * shows its art, else the blank card, at a card's shape; a product its art at the art's shape, decks and tins a
 * little smaller, else its item's texture filling the block's face. DisplayRenderer sizes products the same way.
 */
public final class ArtItemRenderer extends BlockEntityWithoutLevelRenderer {

    /** Width over height of a card. */
    private static final float CARD_ASPECT = 0.68F;

    public ArtItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poses, MultiBufferSource buffers,
                             int light, int overlay) {
        if (stack.is(JadmItems.CARD.get())) {
            quad(poses, buffers, CardArt.location(CardItem.code(stack), false), CARD_ASPECT, 1F, light, overlay);
            return;
        }
        Products.Product product = ProductItem.product(stack);
        ProductArt.Art art = product == null ? null : ProductArt.get(product.code());
        if (art == null) {
            var item = BuiltInRegistries.ITEM.getKey(stack.getItem());
            quad(poses, buffers, ResourceLocation.fromNamespaceAndPath(item.getNamespace(),
                    "textures/item/" + item.getPath() + ".png"), 1F, 1F, light, overlay);
            return;
        }
        float fit = stack.is(JadmItems.STRUCTURE_DECK.get()) ? 0.80F : stack.is(JadmItems.TIN.get()) ? 0.85F : 1F;
        // The longer side becomes fit and the other follows the aspect.
        float aspect = art.aspect();
        quad(poses, buffers, art.full(), (aspect < 1F ? aspect : 1F) * fit, (aspect < 1F ? 1F : 1F / aspect) * fit,
                light, overlay);
    }

    private static void quad(PoseStack poses, MultiBufferSource buffers, ResourceLocation texture, float width,
                             float height, int light, int overlay) {
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(texture));
        var pose = poses.last();
        // The corners' texture coordinates, anticlockwise from the bottom left; texture v grows downwards.
        for (float[] uv : new float[][] {{0F, 1F}, {1F, 1F}, {1F, 0F}, {0F, 0F}}) {
            vc.addVertex(pose, 0.5F + (uv[0] - 0.5F) * width, 0.5F + (0.5F - uv[1]) * height, 0.5F)
                    .setColor(0xFFFFFFFF).setUv(uv[0], uv[1]).setOverlay(overlay).setLight(light)
                    .setNormal(pose, 0F, 0F, 1F);
        }
    }
}
