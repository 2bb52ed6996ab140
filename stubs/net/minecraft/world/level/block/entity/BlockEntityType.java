// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity. Here it only names the kind: blocks make their own through EntityBlock. */
public final class BlockEntityType<T extends BlockEntity> {

    private BlockEntityType() {}

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {

        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {

        private Builder() {}

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>();
        }

        /** Stand-in: no data fixer here, so its type is not used. */
        public BlockEntityType<T> build(Object dataType) { return new BlockEntityType<>(); }
    }
}
