package io.github.privevan.jadm.network;

import com.google.gson.Gson;

import io.github.privevan.jadm.Jadm;
import io.github.privevan.jadm.engine.duel.DuelView;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The duel server shows a duelist's client a {@link DuelView}, with where the field stands in the world: its
 * centre, the yaw its +z axis (from player 0's end to player 1's) faces as the game measures a look (0 along +z,
 * 90 along -x), its scale in blocks per field unit, and the ceiling in blocks above the board (0 or less for open
 * sky).
 */
public record DuelViewPayload(DuelView view, double x, double y, double z, float yaw, double scale, double ceiling)
        implements CustomPacketPayload {

    public static final Type<DuelViewPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(Jadm.MODID, "duel_view"));
    private static final Gson GSON = new Gson();
    /** The view is a tree of records, which gson writes and reads as they are; a late board outgrows 32767 chars. */
    public static final StreamCodec<ByteBuf, DuelViewPayload> STREAM_CODEC = ByteBufCodecs.stringUtf8(1 << 18)
            .map(json -> GSON.fromJson(json, DuelViewPayload.class), GSON::toJson);

    @Override
    public Type<DuelViewPayload> type() {
        return TYPE;
    }
}
