package io.github.privevan.jadm;

import io.github.privevan.jadm.client.ClientDuel;
import io.github.privevan.jadm.client.JadmClientConfig;
import io.github.privevan.jadm.client.shop.ClientPoints;
import io.github.privevan.jadm.display.DisplayBlocks;
import io.github.privevan.jadm.client.field.Finale;
import io.github.privevan.jadm.item.JadmComponents;
import io.github.privevan.jadm.item.JadmItems;
import io.github.privevan.jadm.network.DuelViewPayload;
import io.github.privevan.jadm.network.VictoryFireworksPayload;
import io.github.privevan.jadm.network.PointShopTradePayload;
import io.github.privevan.jadm.network.PointsPayload;
import io.github.privevan.jadm.points.PointShops;
import io.github.privevan.jadm.points.Points;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The mod's entry on both sides: its registries, its payloads and its client config. */
@Mod(Jadm.MODID)
public final class Jadm {

    public static final String MODID = "jadm";

    /** The payloads' version, which a client and a server must share. */
    private static final String PROTOCOL = "1";

    public Jadm(IEventBus modBus, ModContainer container) {
        JadmItems.ITEMS.register(modBus);
        JadmComponents.COMPONENTS.register(modBus);
        DisplayBlocks.BLOCKS.register(modBus);
        DisplayBlocks.ITEMS.register(modBus);
        DisplayBlocks.BLOCK_ENTITY_TYPES.register(modBus);
        PointShops.BLOCKS.register(modBus);
        PointShops.ITEMS.register(modBus);
        PointShops.MENU_TYPES.register(modBus);
        Points.ATTACHMENT_TYPES.register(modBus);
        modBus.addListener(RegisterPayloadHandlersEvent.class, Jadm::registerPayloads);
        container.registerConfig(ModConfig.Type.CLIENT, JadmClientConfig.SPEC);
    }

    /** Each payload of the mod is registered on this registrar, with its handler. */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL);
        // The client-bound handlers are lambdas, so a server never loads the client classes they call.
        registrar.playToClient(DuelViewPayload.TYPE, DuelViewPayload.STREAM_CODEC,
                (payload, context) -> ClientDuel.receive(payload));
        registrar.playToClient(VictoryFireworksPayload.TYPE, VictoryFireworksPayload.STREAM_CODEC,
                (payload, context) -> Finale.fireworks(payload));
        registrar.playToServer(PointShopTradePayload.TYPE, PointShopTradePayload.STREAM_CODEC,
                PointShopTradePayload::handle);
        registrar.playToClient(PointsPayload.TYPE, PointsPayload.STREAM_CODEC, ClientPoints::receive);
    }
}
