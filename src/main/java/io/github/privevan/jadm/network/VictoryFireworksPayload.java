package io.github.privevan.jadm.network;

import com.google.gson.Gson;

import io.github.privevan.jadm.Jadm;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The server celebrates a duel's winner: fireworks at the winner's position in the burst colours given (none for
 * gold and white), their rise and spread multiplied by {@code spread}, kept under the {@code ceiling} in blocks
 * when it is above 0.
 */
public record VictoryFireworksPayload(double x, double y, double z, List<Integer> colors, double spread,
                                      double ceiling) implements CustomPacketPayload {

    public static final Type<VictoryFireworksPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(Jadm.MODID, "victory_fireworks"));
    private static final Gson GSON = new Gson();
    public static final StreamCodec<ByteBuf, VictoryFireworksPayload> STREAM_CODEC = ByteBufCodecs.STRING_UTF8
            .map(json -> GSON.fromJson(json, VictoryFireworksPayload.class), GSON::toJson);

    @Override
    public Type<VictoryFireworksPayload> type() {
        return TYPE;
    }
}
