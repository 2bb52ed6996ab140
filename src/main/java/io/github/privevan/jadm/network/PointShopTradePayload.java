package io.github.privevan.jadm.network;

import io.github.privevan.jadm.Jadm;
import io.github.privevan.jadm.points.PointShopMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** A client asks to trade an entry of its open point shop once, or as many times as it can; the server settles it. */
public record PointShopTradePayload(int containerId, int index, boolean all) implements CustomPacketPayload {

    public static final Type<PointShopTradePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(Jadm.MODID, "point_shop_trade"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PointShopTradePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, PointShopTradePayload::containerId, ByteBufCodecs.VAR_INT,
                    PointShopTradePayload::index, ByteBufCodecs.BOOL, PointShopTradePayload::all,
                    PointShopTradePayload::new);

    @Override
    public Type<PointShopTradePayload> type() {
        return TYPE;
    }

    /**
     * Trades only in the shop the player has open, and only an entry that it has, since a client may ask after the
     * shop has closed or its entries have changed. The player then gets the new balance and entries.
     */
    public static void handle(PointShopTradePayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player && player.containerMenu instanceof PointShopMenu menu
                && menu.containerId == payload.containerId()
                && payload.index() >= 0 && payload.index() < menu.entries().size()) {
            menu.trade(player, payload.index(), payload.all());
            menu.sync(player);
        }
    }
}
