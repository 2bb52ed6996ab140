// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** An item used on a block to place one: the new block goes in front of the clicked face. */
public class BlockPlaceContext extends UseOnContext {

    public BlockPlaceContext(UseOnContext context) { super(context); }

    @Override
    public BlockPos getClickedPos() { return super.getClickedPos().relative(getClickedFace()); }
}
