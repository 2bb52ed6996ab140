/*
 * Registers the point shop block, its block item and its menu type through three deferred
 * registers, each of which must be added to the mod's event bus before those entries exist. Every
 * entry is a supplier, so BLOCK.get() in the item's supplier runs only after blocks are
 * registered.
 */
package io.github.privevan.jadm.points;

import io.github.privevan.jadm.Jadm;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The point shop block, its item, and the menu type of the shop it opens. */
public final class PointShops {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, Jadm.MODID);

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Jadm.MODID);

    /**
     * A menu type lets the client build its own side of a menu from the container id the server
     * sends when openMenu runs.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(BuiltInRegistries.MENU, Jadm.MODID);

    public static final DeferredHolder<Block, PointShopBlock> BLOCK =
            BLOCKS.register("point_shop", () -> new PointShopBlock(BlockBehaviour.Properties.of()));

    /**
     * Registered under the same path as the block, which works because each registry keeps its own
     * names, so the item places the block and shares its id.
     */
    public static final DeferredItem<BlockItem> ITEM =
            ITEMS.register("point_shop", () -> new BlockItem(BLOCK.get(), new Item.Properties()));

    /** A client makes its menu empty; the server sends the entries. */
    public static final DeferredHolder<MenuType<?>, MenuType<PointShopMenu>> MENU =
            MENU_TYPES.register("point_shop", () -> new MenuType<>(PointShopMenu::new, FeatureFlags.DEFAULT_FLAGS));

    private PointShops() {
    }
}
