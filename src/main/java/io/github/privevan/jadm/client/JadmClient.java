/*
 * Wires up the client-only side of the mod: the display block renderer, the point shop screen, and
 * the picture renderer for cards and products are registered on the mod bus. Each client tick, the
 * field's clock advances first and the finale's second. The field is drawn into the world once a
 * frame, and the finale's overlay over the GUI. While the finale runs, the camera is moved and
 * turned to follow it.
 */
package io.github.privevan.jadm.client;

import io.github.privevan.jadm.Jadm;
import io.github.privevan.jadm.client.display.DisplayRenderer;
import io.github.privevan.jadm.client.field.ClientField;
import io.github.privevan.jadm.client.field.FieldRenderer;
import io.github.privevan.jadm.client.field.Finale;
import io.github.privevan.jadm.client.shop.PointShopScreen;
import io.github.privevan.jadm.display.DisplayBlocks;
import io.github.privevan.jadm.item.JadmItems;
import io.github.privevan.jadm.points.PointShops;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The mod's entry on the client only: what the client draws (renderers, screens) and its tick and frame hooks. */
@Mod(value = Jadm.MODID, dist = Dist.CLIENT)
public final class JadmClient {

    public JadmClient(IEventBus modBus, ModContainer container) {
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, JadmClient::renderers);
        modBus.addListener(RegisterClientExtensionsEvent.class, JadmClient::itemExtensions);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            ClientField.clientTick();
            // Rockets fly on after the field has closed.
            Finale.clientTick();
        });
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.class, event -> {
            // The event fires once for every render stage, so without this check the field would
            // be drawn several times in one frame.
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                FieldRenderer.render(event.getPoseStack());
            }
        });
        NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Post.class, event -> {
            GuiGraphics g = event.getGuiGraphics();
            Finale.renderHud(g, g.guiWidth(), g.guiHeight());
        });
        NeoForge.EVENT_BUS.addListener(ViewportEvent.ComputeCameraAngles.class, JadmClient::finisherCamera);
        modBus.addListener(RegisterMenuScreensEvent.class, JadmClient::screens);
    }

    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(DisplayBlocks.DISPLAY.get(), DisplayRenderer::new);
    }

    private static void screens(RegisterMenuScreensEvent event) {
        event.register(PointShops.MENU.get(), PointShopScreen::new);
    }

    /** Cards and products are drawn as their pictures, which is how displays show them. */
    private static void itemExtensions(RegisterClientExtensionsEvent event) {
        // One renderer serves all four items, since renderByItem decides what to draw from the
        // stack alone.
        var renderer = new ArtItemRenderer();
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        }, JadmItems.CARD.get(), JadmItems.BOOSTER_PACK.get(), JadmItems.STRUCTURE_DECK.get(), JadmItems.TIN.get());
    }

    /** While the finale runs, the eye and the point looked at go where it swings them. */
    private static void finisherCamera(ViewportEvent.ComputeCameraAngles event) {
        // Outside the finale the camera keeps the position and angles the game computed.
        if (!Finale.finishing()) {
            return;
        }
        var camera = event.getCamera();
        Vec3 eye = camera.getPosition();
        // The normal look ends as far off as the field, so the swing turns toward the field and back.
        double reach = Math.max(1, Math.sqrt(eye.distanceToSqr(ClientField.center())));
        Vec3 target = eye.add(Vec3.directionFromRotation(event.getPitch(), event.getYaw()).scale(reach));
        // Finale moves both the eye and the target. The new angles are taken from the line between
        // the swung eye and the swung target.
        Vec3 swungEye = Finale.cameraPosition(eye);
        Vec3 look = Finale.cameraTarget(target).subtract(swungEye);
        camera.setPosition(swungEye);
        // Yaw 0 faces +Z and grows toward -X. A look of (0, 0, 1) gives atan2(0, 1) = 0°, and (-1,
        // 0, 0) gives atan2(1, 0) = 90°.
        event.setYaw((float) Math.toDegrees(Math.atan2(-look.x, look.z)));
        // Positive pitch looks down, hence the negated y. A look of (0, -1, 1) gives atan2(1, 1) =
        // 45° downward.
        event.setPitch((float) Math.toDegrees(Math.atan2(-look.y, Math.sqrt(look.x * look.x + look.z * look.z))));
    }
}
