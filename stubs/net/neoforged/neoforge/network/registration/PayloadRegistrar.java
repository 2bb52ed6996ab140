// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {

    /** Stand-in: the server's handler of each payload type, for PacketDistributor. */
    public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> TO_SERVER = new HashMap<>();
    /** Stand-in: the client's handler of each payload type, for PacketDistributor. */
    public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> TO_CLIENT = new HashMap<>();

    public PayloadRegistrar(String version) {}

    /** Any codec will do: payloads are handed over unserialised. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
                                                                         StreamCodec<?, T> codec,
                                                                         IPayloadHandler<T> handler) {
        TO_SERVER.put(type, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
                                                                         StreamCodec<?, T> codec,
                                                                         IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, handler);
        return this;
    }
}
