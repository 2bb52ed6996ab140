// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** The properties that many blocks share. */
public final class BlockStateProperties {

    public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.create("face", AttachFace.class);
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    private BlockStateProperties() {}
}
