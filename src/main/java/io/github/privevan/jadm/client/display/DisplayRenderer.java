package io.github.privevan.jadm.client.display;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.client.JadmClientConfig;
import io.github.privevan.jadm.client.ProductArt;
import io.github.privevan.jadm.display.DisplayBlock;
import io.github.privevan.jadm.display.DisplayBlockEntity;
import io.github.privevan.jadm.display.DisplayGeometry;
import io.github.privevan.jadm.display.DisplayKind;
import io.github.privevan.jadm.engine.data.Products;
import io.github.privevan.jadm.item.CardItem;
import io.github.privevan.jadm.item.JadmComponents;
import io.github.privevan.jadm.item.JadmItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws a {@linkplain DisplayBlockEntity display}: its items with the Fixed item renderer, the glass
 * pane, and the name plate. Cards additionally get rarity-dependent effects: a glow, sparkles and,
 * for the highest tier, a beam.
 */
public final class DisplayRenderer implements BlockEntityRenderer<DisplayBlockEntity> {

    /** The backlight of a lit display and the glow behind a rare card. */
    private static final ResourceLocation GLOW = texture("glow");

    /** The pane in front of a card frame or showcase. */
    private static final ResourceLocation GLASS = texture("glass");

    /** The plastic sleeve drawn around a card on a top loader stand. */
    private static final ResourceLocation TOPLOADER = texture("toploader");

    /** The beam above a top-tier card. */
    private static final ResourceLocation BEAM = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");

    /** Width over height of a card. */
    private static final float CARD_ASPECT = 0.68F;
    /**
     * One pixel, 1/16 of a block. The plate and glass coordinates are given in pixels.
     */
    private static final float PX = 1.0F / 16F;

    private static final int PLATE_TEXT = 0xFF3A2A06;

    /** Height of a beam, in blocks. */
    private static final int BEAM_HEIGHT = 2;

    /** Where a beam starts, in block-local coordinates, and its colour. */
    private record Beam(Vector3f start, int color) {}

    public DisplayRenderer(BlockEntityRendererProvider.Context context) {}

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("jadm", "textures/display/" + name + ".png");
    }

    @Override
    public void render(DisplayBlockEntity display, float partialTick, PoseStack poses,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = display.getBlockState();
        // The state may already belong to another block. Reading LIT from it would throw.
        if (!(state.getBlock() instanceof DisplayBlock)) return;

        DisplayKind kind = display.kind();
        Level level = display.getLevel();
        boolean lit = state.getValue(DisplayBlock.LIT);
        // A lit display draws its items at full brightness.
        int itemLight = lit ? LightTexture.FULL_BRIGHT : light;
        boolean effects = JadmClientConfig.DISPLAY_EFFECTS.get();

        // Sparkles are spawned at most once per game tick.
        boolean sparkle = effects && level != null && level.getGameTime() != display.sparkled;
        // The tick is stored on the block entity, so a display rendered several times in one tick
        // still spawns particles once. With no level nothing spawns.
        if (sparkle) display.sparkled = level.getGameTime();

        boolean lying = kind.wall() && state.getValue(DisplayBlock.FACE) == AttachFace.FLOOR;
        Quaternionf rotation = DisplayGeometry.rotation(state);
        List<DisplayGeometry.Place> places = DisplayGeometry.places(kind);
        // Game time in seconds, at 20 ticks a second. Without a level the glow does not animate.
        float time = level == null ? 0F : (level.getGameTime() + partialTick) / 20F;

        // Beams are collected here and drawn after the display's rotation has been popped.
        List<Beam> beams = new ArrayList<>();

        poses.pushPose();
        poses.translate(0.5, 0.5, 0.5);
        poses.mulPose(rotation);

        // Item slot i is drawn at place i. Slots beyond the places are never drawn.
        for (int i = 0; i < places.size(); i++) {
            ItemStack stack = display.items().getItem(i);
            if (stack.isEmpty()) continue;
            DisplayGeometry.Place place = places.get(i);

            poses.pushPose();
            poses.translate(place.x(), place.y(), place.z());
            poses.mulPose(Axis.XN.rotationDegrees(place.tilt()));

            // The card matrix below repeats the pose steps applied so far, plus drawCard's move to
            // the card centre, without the pose stack. If the placement in this method or in
            // drawCard changes, it must change too, or sparkles and beams drift off the card.
            if (stack.is(JadmItems.CARD.get())) {
                // The card centre's transform in block-local space, used to place particles and the beam.
                Matrix4f card = new Matrix4f()
                        .translate(0.5F, 0.5F, 0.5F).rotate(rotation)
                        .translate(place.x(), place.y(), place.z())
                        .rotateX((float) Math.toRadians(-place.tilt()))
                        .translate(0F, place.height() / 2F, 0F);
                if (lit) backlight(poses, buffers, place.height() * CARD_ASPECT, place.height(), overlay);
                drawCard(stack, place, kind, poses, buffers, itemLight, overlay, effects, time);
                if (effects) {
                    int tier = tier(stack);
                    if (sparkle) sparkle(level, display.getBlockPos(), card, place.height(), tier);
                    if (tier >= 4) beams.add(new Beam(
                            card.transformPosition(new Vector3f(0F, lying ? 0F : place.height() / 2F, 0F)),
                            color(stack)));
                }
            } else {
                if (lit) backlight(poses, buffers, place.width(), place.height(), overlay);
                drawProduct(stack, place, poses, buffers, itemLight, overlay);
            }
            poses.popPose();
        }

        drawGlass(kind, poses, buffers, light, overlay);
        drawPlate(display, kind, poses, buffers, light);
        poses.popPose();

        // Beams point straight up whatever way the display faces.
        for (Beam beam : beams) beam(poses, buffers, beam.start(), beam.color(), partialTick,
                level == null ? 0L : level.getGameTime());
        if (kind == DisplayKind.SHOWCASE) drawLookedAt(display, rotation, places, poses, buffers);
    }

    /** A dim full-bright quad just behind an item. */
    private static void backlight(PoseStack poses, MultiBufferSource buffers, float width, float height,
                                  int overlay) {
        poses.pushPose();
        // Just behind the card glow at -0.003, so the two do not z-fight.
        poses.translate(0F, height / 2F, -0.004F);
        quad(buffers.getBuffer(RenderType.eyes(GLOW)), poses,
                width * 0.8F, height * 0.68F, 0F, 0xFF6E5A3C, LightTexture.FULL_BRIGHT, overlay);
        poses.popPose();
    }

    /** Draws a card at its place, with a rarity glow and, on a top loader stand, the plastic sleeve. */
    private static void drawCard(ItemStack stack, DisplayGeometry.Place place, DisplayKind kind,
                                 PoseStack poses, MultiBufferSource buffers, int light, int overlay,
                                 boolean effects, float time) {
        float h = place.height();
        float w = h * CARD_ASPECT;
        poses.pushPose();
        // Move to the card's centre; the item renderer draws the item centred in a unit block.
        poses.translate(0F, h / 2F, 0F);

        // Cards of tier 2 and up get a pulsing glow just behind them.
        int tier = tier(stack);
        if (effects && tier >= 2) {
            // The pulse runs from 0.65 to 1.25. The phase depends on place.x, so cards side by
            // side do not pulse together.
            float pulse = 0.95F + 0.30F * Mth.sin(time * 2.4F + place.x() * 9F);
            // Tier 2 gives 1.30 and tier 4 gives 1.40. The height grows by 70% of that margin, for
            // example 1.21 at tier 2.
            float grow = 1.20F + 0.05F * tier;
            quad(buffers.getBuffer(RenderType.eyes(GLOW)), poses,
                    (w / 2F) * grow, (h / 2F) * (1F + (grow - 1F) * 0.7F), -0.003F,
                    scale(color(stack), pulse * (tier >= 4 ? 1.2F : 1.0F)), LightTexture.FULL_BRIGHT, overlay);
        }

        poses.pushPose();
        // The item renderer fills the unit cube 0..1. Scaling by h and moving back by half centres
        // an h-sized item on the card centre.
        poses.scale(h, h, h);
        poses.translate(-0.5, -0.5, -0.5);
        IClientItemExtensions.of(stack).getCustomRenderer().renderByItem(
                stack, ItemDisplayContext.FIXED, poses, buffers, light, overlay);
        poses.popPose();

        if (kind == DisplayKind.TOPLOADER_STAND) {
            VertexConsumer plastic = buffers.getBuffer(RenderType.entityTranslucent(TOPLOADER));
            // Slightly larger than the card, with faces just in front of and just behind it.
            quad(plastic, poses, (w / 2F) * 1.12F, (h / 2F) * 1.06F, 0.014F, 0xFFFFFFFF, light, overlay);
            // The back face of the sleeve.
            quadBack(plastic, poses, (w / 2F) * 1.12F, (h / 2F) * 1.06F, -0.014F, 0xFFFFFFFF, light, overlay);
        }
        poses.popPose();
    }

    /**
     * Draws a product item scaled to fit its place, using the aspect ratio of the product's art when
     * there is one.
     */
    private static void drawProduct(ItemStack stack, DisplayGeometry.Place place, PoseStack poses,
                                    MultiBufferSource buffers, int light, int overlay) {
        // Without a pack set, or for an unknown product, there is no art and the aspect is 1.
        String id = stack.get(JadmComponents.PACK_SET.get());
        Products.Product product = id == null ? null : JadmData.products().get(id);
        ProductArt.Art art = product == null ? null : ProductArt.get(product.code());

        // Structure decks and tins are drawn a little smaller.
        float fit = art == null ? 1F
                : stack.is(JadmItems.STRUCTURE_DECK.get()) ? 0.80F
                : stack.is(JadmItems.TIN.get()) ? 0.85F : 1F;
        float aspect = art == null ? 1F : art.aspect();
        // The longer side becomes fit and the other side follows the aspect. Aspect 0.5 gives h 1
        // and w 0.5. Aspect 2 gives h 0.5 and w 1.
        float h = (aspect < 1F ? 1F : 1F / aspect) * fit;
        float w = (aspect < 1F ? aspect : 1F) * fit;
        // One uniform scale that fits both the width and the height of the place.
        float s = Math.min(place.height() / h, place.width() / w);

        poses.pushPose();
        // Lifted by half the drawn height so the item's bottom sits on the place, and pushed 0.04
        // forward.
        poses.translate(0F, (s * h) / 2F, 0.04F);
        poses.scale(s, s, s);
        poses.translate(-0.5, -0.5, -0.5);
        IClientItemExtensions.of(stack).getCustomRenderer().renderByItem(
                stack, ItemDisplayContext.FIXED, poses, buffers, light, overlay);
        poses.popPose();
    }

    /** The glass pane in front of a card frame or showcase. */
    private static void drawGlass(DisplayKind kind, PoseStack poses, MultiBufferSource buffers,
                                  int light, int overlay) {
        float x0, x1, y0, y1, z;
        switch (kind) {
            case CARD_FRAME -> { x0 = 3F; x1 = 13F; y0 = 2F; y1 = 14F; z = 1.9F; }
            case SHOWCASE -> { x0 = 1F; x1 = 15F; y0 = 1F; y1 = 15F; z = 2.9F; }
            default -> { return; }
        }
        poses.pushPose();
        // Coordinates are in pixels from the block corner, shifted to its centre. A card frame's
        // pane ends up at x 0, y 0, z -6.1 pixels.
        poses.translate(((x0 + x1) / 2F - 8F) * PX, ((y0 + y1) / 2F - 8F) * PX, (z - 8F) * PX);
        quad(buffers.getBuffer(RenderType.eyes(GLASS)), poses,
                (x1 - x0) / 2F * PX, (y1 - y0) / 2F * PX, 0F, 0xFFFFFFFF, LightTexture.FULL_BRIGHT, overlay);
        poses.popPose();
    }

    /** The name plate: the display's custom name, or else the name of its first item. */
    private static void drawPlate(DisplayBlockEntity display, DisplayKind kind, PoseStack poses,
                                  MultiBufferSource buffers, int light) {
        float x, y, z, maxWidth;
        switch (kind) {
            case PACK_DISPLAY -> { x = 8F; y = 2F; z = 13.1F; maxWidth = 11.4F; }
            case CARD_FRAME -> { x = 8F; y = 3F; z = 1.5F; maxWidth = 5.4F; }
            case TOPLOADER_STAND -> { x = 8F; y = 1F; z = 11.3F; maxWidth = 7.4F; }
            default -> { return; }
        }

        // A custom name takes precedence over the items' names.
        Component text = display.customName();
        // The loop ends at the first non-empty slot.
        for (int i = 0; text == null && i < display.items().getContainerSize(); i++) {
            ItemStack stack = display.items().getItem(i);
            if (!stack.isEmpty()) text = name(stack);
        }
        if (text == null) return;

        var font = Minecraft.getInstance().font;
        // Kept at least 1 so an empty name cannot divide by zero.
        int glyphs = Math.max(1, font.width(text));
        // Shrink long names to the plate's width, and cap the line height in blocks.
        float height = 0.08125F;
        // The cap is 0.08125 blocks, 1.3 pixels, per line. A card frame's 5.4 pixel plate makes
        // long names shrink below that cap.
        float scale = Math.min((maxWidth * PX) / glyphs, height / font.lineHeight);

        poses.pushPose();
        poses.translate((x - 8F) * PX, (y - 8F) * PX, (z - 8F) * PX);
        // The font's y axis points down, so y is flipped.
        poses.scale(scale, -scale, scale);
        // Centred on the plate horizontally and vertically, nudged down by one font unit.
        font.drawInBatch(text, -glyphs / 2F, -font.lineHeight / 2F + 1F, PLATE_TEXT, false,
                poses.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, light);
        poses.popPose();
    }

    /**
     * On a showcase, shows the name and rarity of the card under the crosshair as a floating label
     * above it.
     */
    private static void drawLookedAt(DisplayBlockEntity display, Quaternionf rotation,
                                     List<DisplayGeometry.Place> places, PoseStack poses, MultiBufferSource buffers) {
        Minecraft mc = Minecraft.getInstance();
        // Drawn only while the crosshair rests on this very block. An entity hit or no hit shows
        // nothing.
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK
                || !hit.getBlockPos().equals(display.getBlockPos())) return;

        // The hit point, rotated back into the display's unrotated space the places are given in.
        Vec3 local = hit.getLocation().subtract(Vec3.atCenterOf(display.getBlockPos()));
        // Copied before conjugating: JOML's conjugate() changes the quaternion it is called on,
        // and the caller's rotation is still used below to place the label. For a unit rotation
        // the conjugate is its inverse.
        Vector3f p = new Quaternionf(rotation).conjugate()
                .transform(new Vector3f((float) local.x, (float) local.y, (float) local.z));

        for (int i = 0; i < places.size(); i++) {
            DisplayGeometry.Place place = places.get(i);
            ItemStack stack = display.items().getItem(i);
            // Half a pixel of slack on each side of the card.
            float halfWidth = place.height() * CARD_ASPECT / 2F + 0.5F * PX;
            if (stack.isEmpty() || Math.abs(p.x - place.x()) > halfWidth
                    || p.y < place.y() - 0.5F * PX || p.y > place.y() + place.height() + 0.5F * PX) continue;

            // The top of the card, slightly in front of it, in block-local space.
            Vector3f up = rotation.transform(new Vector3f(
                    place.x(), place.y() + place.height(), place.z() + 0.3F));
            Component name = name(stack);
            var font = Minecraft.getInstance().font;
            poses.pushPose();
            // The pose is back at the block origin, so 0.5 is added to the centre-relative point.
            // The label sits at least 0.4 above the block's top, even for cards low in the
            // showcase.
            poses.translate(0.5 + up.x, 0.5 + Math.max(up.y, 0.5F) + 0.4, 0.5 + up.z);
            poses.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
            poses.scale(0.02F, -0.02F, 0.02F);
            float x = -font.width(name) / 2F;
            // Two lines: the card's name, then its rarity in the rarity's colour.
            int band = (int) (mc.options.getBackgroundOpacity(0.25F) * 255F) << 24;
            font.drawInBatch(name, x, 0F, 0xFFFFFFFF, false, poses.last().pose(), buffers,
                    Font.DisplayMode.NORMAL, band, LightTexture.FULL_BRIGHT);
            Component rarity = Component.literal(CardItem.rarityName(CardItem.rarity(stack)))
                    .withStyle(CardItem.color(CardItem.rarity(stack)));
            font.drawInBatch(rarity, -font.width(rarity) / 2F, font.lineHeight + 1F, 0xFFFFFFFF, false,
                    poses.last().pose(), buffers, Font.DisplayMode.NORMAL, band, LightTexture.FULL_BRIGHT);
            poses.popPose();
            // Only one label is drawn, for the first card under the crosshair.
            return;
        }
    }

    private static Component name(ItemStack stack) {
        if (stack.is(JadmItems.CARD.get())) {
            return Component.literal(JadmData.cards().name(CardItem.code(stack)));
        }
        return stack.getHoverName();
    }

    /** The effect tier of a card's rarity, from 0 (none) to 4 (red). */
    private static int tier(ItemStack stack) {
        return switch (CardItem.color(CardItem.rarity(stack))) {
            case AQUA -> 1;
            case GOLD -> 2;
            case LIGHT_PURPLE -> 3;
            case RED -> 4;
            case YELLOW -> 3;
            default -> 0;
        };
    }

    private static int color(ItemStack stack) {
        // A formatting without a colour falls back to white.
        return CardItem.color(CardItem.rarity(stack)).getColor() == null
                ? 0xFFFFFF : CardItem.color(CardItem.rarity(stack)).getColor();
    }

    private static int scale(int rgb, float factor) {
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((rgb & 0xFF) * factor));
        // The result is always opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Maybe spawns a dust particle on the card's face, more often the higher the tier; the top tier
     * occasionally adds an end rod particle drifting away from the card.
     */
    private static void sparkle(Level level, BlockPos pos, Matrix4f card, float height, int tier) {
        // Tier 0 cards never sparkle.
        if (tier == 0) return;
        RandomSource random = level.getRandom();
        float chance = switch (tier) {
            case 1 -> 0.05F;
            case 2 -> 0.1F;
            case 3 -> 0.18F;
            default -> 0.32F;
        };
        // Smaller cards sparkle less often and with smaller particles.
        float size = height / 0.6F;
        if (random.nextFloat() >= chance * Math.min(1F, size)) return;

        float halfWidth = height * CARD_ASPECT / 2F;
        // Kept 0.02 in front of the face and within 95% of its half extents, so the dust stays on
        // the card.
        Vector3f p = card.transformPosition(new Vector3f(
                (random.nextFloat() * 2F - 1F) * halfWidth * 0.95F,
                (random.nextFloat() * 2F - 1F) * height / 2F * 0.95F,
                0.02F));
        // The end rod drifts out from the card's face horizontally, with a fixed small upward
        // speed.
        Vector3f out = card.transformDirection(new Vector3f(0F, 0F, 1F)).normalize(0.004F);

        // p is in block-local space, so the block position makes it a world position.
        double x = pos.getX() + p.x, y = pos.getY() + p.y, z = pos.getZ() + p.z;
        // From tier 2 up, half of the dust is white instead of the tier's colour.
        int c = tier >= 2 && random.nextBoolean() ? 0xFFFFFFFF : colorOfTier(tier);
        level.addParticle(new DustParticleOptions(new Vector3f((c >> 16 & 0xFF) / 255F,
                (c >> 8 & 0xFF) / 255F, (c & 0xFF) / 255F), (0.15F + 0.05F * tier) * size),
                x, y, z, 0, 0, 0);

        // Only cards taller than 0.48 blocks.
        if (tier >= 4 && size > 0.8F && random.nextFloat() < 0.12F) {
            level.addParticle(ParticleTypes.END_ROD, x, y, z, out.x, 0.004, out.z);
        }
    }

    /** The colour of each rarity tier, for the sparkles that are not white. */
    private static int colorOfTier(int tier) {
        return switch (tier) {
            case 1 -> 0x7FE8FF;
            case 2 -> 0xFFD34D;
            case 3 -> 0xF07CFF;
            default -> 0xFF5A5A;
        };
    }

    /** A thin beacon-style beam rising from a top-tier card. */
    private static void beam(PoseStack poses, MultiBufferSource buffers, Vector3f start, int color,
                             float partialTick, long gameTime) {
        poses.pushPose();
        // renderBeaconBeam draws the beam around the middle of a block, half a block in on x and
        // z, so 0.5 is taken off to centre it on the card. The pose here holds only the block
        // origin, because the display's rotation was popped before the beams.
        poses.translate(start.x - 0.5, start.y, start.z - 0.5);
        BeaconRenderer.renderBeaconBeam(poses, buffers, BEAM, partialTick, 1F,
                gameTime, 0, BEAM_HEIGHT, 0xFF000000 | color, 0.025F, 0.06F);
        poses.popPose();
    }

    /** A quad facing +Z, centred on the current pose. */
    private static void quad(VertexConsumer vc, PoseStack poses, float halfWidth, float halfHeight, float z,
                             int color, int light, int overlay) {
        Matrix4f m = poses.last().pose();
        // v is 1 at the bottom because texture v grows downwards.
        vertex(vc, poses, m, -halfWidth, -halfHeight, z, 0, 1, 1, color, light, overlay);
        vertex(vc, poses, m, halfWidth, -halfHeight, z, 1, 1, 1, color, light, overlay);
        vertex(vc, poses, m, halfWidth, halfHeight, z, 1, 0, 1, color, light, overlay);
        vertex(vc, poses, m, -halfWidth, halfHeight, z, 0, 0, 1, color, light, overlay);
    }

    /** The same quad facing -Z. */
    private static void quadBack(VertexConsumer vc, PoseStack poses, float halfWidth, float halfHeight, float z,
                                 int color, int light, int overlay) {
        Matrix4f m = poses.last().pose();
        vertex(vc, poses, m, halfWidth, -halfHeight, z, 0, 1, -1, color, light, overlay);
        vertex(vc, poses, m, -halfWidth, -halfHeight, z, 1, 1, -1, color, light, overlay);
        vertex(vc, poses, m, -halfWidth, halfHeight, z, 1, 0, -1, color, light, overlay);
        vertex(vc, poses, m, halfWidth, halfHeight, z, 0, 0, -1, color, light, overlay);
    }

    private static void vertex(VertexConsumer vc, PoseStack poses, Matrix4f m, float x, float y, float z,
                               float u, float v, float nz, int color, int light, int overlay) {
        vc.addVertex(m, x, y, z).setColor(color).setUv(u, v)
                .setOverlay(overlay).setLight(light)
                .setNormal(poses.last(), 0F, 0F, nz);
    }

    @Override
    public AABB getRenderBoundingBox(DisplayBlockEntity display) {
        // Extended upwards so the beams are not culled with the block.
        return new AABB(display.getBlockPos()).inflate(0.25)
                .expandTowards(0, 2.5, 0);
    }

    /**
     * Displays farther away than 48 blocks are not rendered.
     */
    public int getViewDistance() {
        return 48;
    }
}
