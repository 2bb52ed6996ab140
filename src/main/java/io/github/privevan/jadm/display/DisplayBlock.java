package io.github.privevan.jadm.display;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A display of one kind. Using it with an item puts one of the item into the next free place; with an empty hand
 * takes the last item back; sneaking with an empty hand switches the light.
 */
public final class DisplayBlock extends Block implements EntityBlock {

    /** A lit display draws its items at full brightness. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /** WALL when hung on a wall; FLOOR when lying on the floor or, for the kinds that are not for walls, standing. */
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;

    /** The way the display's front looks. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    private final DisplayKind kind;

    public DisplayBlock(DisplayKind kind, Properties properties) {
        super(properties);
        this.kind = kind;
        registerDefaultState(defaultBlockState().setValue(LIT, false).setValue(FACE, AttachFace.FLOOR)
                .setValue(FACING, Direction.NORTH));
    }

    public DisplayKind kind() {
        return kind;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT, FACE, FACING);
    }

    /**
     * Placed against the clicked face: a wall kind hangs on a wall, looking out of it, or lies on a floor; the other
     * kinds stand. Lying and standing displays face the player. Nothing hangs from a ceiling.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        if (kind.wall() && face == Direction.DOWN) {
            return null;
        }
        boolean onWall = kind.wall() && face != Direction.UP;
        return defaultBlockState().setValue(FACE, onWall ? AttachFace.WALL : AttachFace.FLOOR)
                .setValue(FACING, onWall ? face : context.getHorizontalDirection().getOpposite());
    }

    /** A display placed from a renamed item shows that name on its plate. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (level.getBlockEntity(pos) instanceof DisplayBlockEntity display) {
            display.setCustomName(stack.get(DataComponents.CUSTOM_NAME));
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DisplayBlockEntity(pos, state);
    }

    /** A full display leaves the item to its own use, so a block can still be placed against it. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof DisplayBlockEntity display)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        int place = display.freePlace();
        if (place < 0) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // The server changes the display and sends it to the clients.
        if (!level.isClientSide) {
            display.swap(place, stack.split(1));
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                level.setBlock(pos, state.setValue(LIT, !state.getValue(LIT)), Block.UPDATE_ALL);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!(level.getBlockEntity(pos) instanceof DisplayBlockEntity display) || display.lastFilled() < 0) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            player.setItemInHand(InteractionHand.MAIN_HAND, display.swap(display.lastFilled(), ItemStack.EMPTY));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
