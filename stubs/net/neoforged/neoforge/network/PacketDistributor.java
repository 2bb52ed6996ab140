// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload);
        for (var p : payloads) deliver(p);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        var handler = (IPayloadHandler<T>) PayloadRegistrar.TO_SERVER.get(payload.type());
        if (handler == null) {
            throw new IllegalStateException("No server handler registered for " + payload.type().id());
        }
        var player = Minecraft.getInstance().player;
        handler.handle(payload, () -> player);
    }
}
