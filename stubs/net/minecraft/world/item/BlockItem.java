// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The item that places its block. */
public class BlockItem extends Item {

    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }

    /**
     * Places the block in front of the clicked face, in the state the block chooses, into air only; the block then
     * sees the stack it came from, and one item is used up.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        var place = new BlockPlaceContext(context);
        var level = place.getLevel();
        var pos = place.getClickedPos();
        var state = block.getStateForPlacement(place);
        if (state == null || level.getBlockState(pos).getBlock() != Blocks.AIR) return InteractionResult.FAIL;
        level.setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(level, pos, state, place.getPlayer(), place.getItemInHand());
        place.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
