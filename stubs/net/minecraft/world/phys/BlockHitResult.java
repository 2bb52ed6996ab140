// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Where a block was hit, and on which face. */
public class BlockHitResult extends HitResult {

    private final Direction direction;
    private final BlockPos pos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.direction = direction;
        this.pos = pos;
    }

    public Type getType() { return Type.BLOCK; }

    public BlockPos getBlockPos() { return pos; }

    public Direction getDirection() { return direction; }
}
