// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour {

    /** Flags of Level.setBlock: tell the clients, and also the neighbours. */
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final String name;
    private BlockState defaultState;

    public Block(Properties properties) { this(properties, null); }

    Block(String name) { this(Properties.of(), name); }

    private Block(Properties properties, String name) {
        super(properties);
        this.name = name;
        var builder = new StateDefinition.Builder<Block, BlockState>(this);
        createBlockStateDefinition(builder);
        // Until the block registers its own, each property starts at its first possible value.
        var values = new LinkedHashMap<Property<?>, Comparable<?>>();
        builder.properties().forEach(property -> values.put(property, property.getPossibleValues().get(0)));
        defaultState = new BlockState(this, values);
    }

    /** A block adds the properties its states have. */
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public BlockState defaultBlockState() { return defaultState; }

    /** The state placed from an item, or null when it cannot be placed there. */
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    public String getDescriptionId() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() { return name != null ? name : String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
