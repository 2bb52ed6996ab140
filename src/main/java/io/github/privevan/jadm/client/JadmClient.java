package io.github.privevan.jadm.client;

import io.github.privevan.jadm.Jadm;
import io.github.privevan.jadm.client.display.DisplayRenderer;
import io.github.privevan.jadm.client.shop.PointShopScreen;
import io.github.privevan.jadm.display.DisplayBlocks;
import io.github.privevan.jadm.item.JadmItems;
import io.github.privevan.jadm.points.PointShops;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** The mod's entry on the client only: what the client draws (renderers, screens) and its tick and frame hooks. */
@Mod(value = Jadm.MODID, dist = Dist.CLIENT)
public final class JadmClient {

    public JadmClient(IEventBus modBus, ModContainer container) {
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, JadmClient::renderers);
        modBus.addListener(RegisterClientExtensionsEvent.class, JadmClient::itemExtensions);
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
        var renderer = new ArtItemRenderer();
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        }, JadmItems.CARD.get(), JadmItems.BOOSTER_PACK.get(), JadmItems.STRUCTURE_DECK.get(), JadmItems.TIN.get());
    }
}
