// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block whose places hold a block entity, made when the block is set. */
public interface EntityBlock {

    BlockEntity newBlockEntity(BlockPos pos, BlockState state);
}
