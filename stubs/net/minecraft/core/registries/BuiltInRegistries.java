// Stand-in for the game's API, written from the project's calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {

    public static final Registry<Registry<?>> REGISTRY = new Registry<>();
    /**
     * Only these five registries are made here, unlike the game, which also has registries for
     * entity types, sounds and more.
     */
    public static final Registry<Block> BLOCK = registry("block");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = registry("block_entity_type");
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registry("data_component_type");
    public static final Registry<Item> ITEM = registry("item");
    public static final Registry<MenuType<?>> MENU = registry("menu");

    private BuiltInRegistries() {}

    private static <T> Registry<T> registry(String name) {
        return Registry.register(REGISTRY, ResourceLocation.withDefaultNamespace(name), new Registry<T>());
    }
}
