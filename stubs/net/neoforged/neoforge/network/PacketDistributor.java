// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** One integrated world: every payload goes, in the same thread, to the other side's handler of its type. */
public final class PacketDistributor {

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(PayloadRegistrar.TO_SERVER, "server", payload, payloads);
    }

    /** The one player is the only one connected. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload,
                                    CustomPacketPayload... payloads) {
        // The player argument is ignored, unlike NeoForge, which sends only to that player.
        deliver(PayloadRegistrar.TO_CLIENT, "client", payload, payloads);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(PayloadRegistrar.TO_CLIENT, "client", payload, payloads);
    }

    private static void deliver(Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> handlers, String side,
                                CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(handlers, side, payload);
        for (var p : payloads) deliver(handlers, side, p);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(
            Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> handlers, String side, T payload) {
        var handler = (IPayloadHandler<T>) handlers.get(payload.type());
        if (handler == null) {
            throw new IllegalStateException("No " + side + " handler registered for " + payload.type().id());
        }
        // The context always gives the client's player, even for payloads bound for the server,
        // where NeoForge gives the ServerPlayer that sent it.
        var player = Minecraft.getInstance().player;
        handler.handle(payload, () -> player);
    }
}
