// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

/** The player's actions, done at once on the level that the client and the server share. */
public class MultiPlayerGameMode {

    /**
     * Uses the hit block with the item in hand, or with the hand alone when the block passes or the hand is empty;
     * when the block does nothing, the item is used on it (a block item places its block). Sneaking with an item
     * skips the block, so that an item can be placed against it.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        var level = player.level();
        var state = level.getBlockState(hit.getBlockPos());
        var stack = player.getItemInHand(hand);
        if (stack.isEmpty() || !player.isShiftKeyDown()) {
            var result = stack.isEmpty() ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                    : state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result.result();
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                var used = state.useWithoutItem(level, player, hit);
                if (used.consumesAction()) return used;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }
}
