/*
 * Registers one display block and one block item for each DisplayKind, both named after the kind
 * in lower case, plus a single block entity type that every display block shares. The static block
 * fills BLOCK and ITEM while it registers. Later, when block entity types are built, DISPLAY's
 * supplier reads every block from BLOCK.
 */
package io.github.privevan.jadm.display;

import io.github.privevan.jadm.Jadm;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The display blocks, one a kind and named after it, their items, and the block entity type they share. */
public final class DisplayBlocks {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, Jadm.MODID);

    /** Registered after the blocks, which the items place. */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Jadm.MODID);

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, Jadm.MODID);

    /**
     * Filled once per kind by the static block below, so DISPLAY's supplier finds all display
     * blocks here.
     */
    public static final Map<DisplayKind, DeferredHolder<Block, DisplayBlock>> BLOCK = new EnumMap<>(DisplayKind.class);

    public static final Map<DisplayKind, DeferredItem<BlockItem>> ITEM = new EnumMap<>(DisplayKind.class);

    static {
        for (DisplayKind kind : DisplayKind.values()) {
            String name = kind.name().toLowerCase(Locale.ROOT);
            DeferredHolder<Block, DisplayBlock> block =
                    BLOCKS.register(name, () -> new DisplayBlock(kind, BlockBehaviour.Properties.of()));
            BLOCK.put(kind, block);
            // The item's supplier calls block.get(), which works only after the block registry has
            // filled that holder.
            ITEM.put(kind, ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties())));
        }
    }

    /**
     * Declared after the static block, so BLOCK already holds every kind; build(null) passes no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisplayBlockEntity>> DISPLAY =
            BLOCK_ENTITY_TYPES.register("display", () -> BlockEntityType.Builder.of(DisplayBlockEntity::new,
                    BLOCK.values().stream().map(DeferredHolder::get).toArray(Block[]::new)).build(null));

    private DisplayBlocks() {
    }
}
