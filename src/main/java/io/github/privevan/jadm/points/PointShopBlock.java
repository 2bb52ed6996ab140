package io.github.privevan.jadm.points;

import io.github.privevan.jadm.network.PointsPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/** A shop counter: using it, with or without an item, opens the point shop for the player. */
public final class PointShopBlock extends Block {

    public PointShopBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!level.isClientSide && player instanceof ServerPlayer server) {
            // The balance goes ahead, so the screen starts from it. Id 0 is the player's own inventory, never a shop.
            PacketDistributor.sendToPlayer(server, new PointsPayload(Points.balance(server), 0, List.of()));
            server.openMenu(new SimpleMenuProvider((id, inventory, p) ->
                    new PointShopMenu(id, inventory, PointShopOffers.shared()), Component.translatable(getDescriptionId())));
            // The client's menu opens empty, so the entries follow the menu.
            if (server.containerMenu instanceof PointShopMenu menu) {
                menu.sync(server);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
