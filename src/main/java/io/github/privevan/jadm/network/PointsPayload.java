/*
 * Carries a player's points balance and the entries of one open point shop from server to client.
 * PointShopBlock sends it once with container id 0 and no entries, so the screen has the balance
 * before the menu opens, and PointShopMenu.sync sends it again with the menu's id and entries.
 */
package io.github.privevan.jadm.network;

import io.github.privevan.jadm.Jadm;
import io.github.privevan.jadm.points.PointShopMenu;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The server tells a player its points balance and the entries of the point shop it has open by that id. */
public record PointsPayload(long balance, int containerId, List<PointShopMenu.Entry> entries)
        implements CustomPacketPayload {

    public static final Type<PointsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(Jadm.MODID, "points"));

    /**
     * Fields are written and read in the listed order, so both sides must keep it. The list is
     * length-prefixed, and each entry uses Entry's codec, whose item stacks need the
     * registry-aware buffer.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PointsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, PointsPayload::balance, ByteBufCodecs.VAR_INT, PointsPayload::containerId,
            PointShopMenu.Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), PointsPayload::entries, PointsPayload::new);

    @Override
    public Type<PointsPayload> type() {
        return TYPE;
    }
}
