// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {

    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** Stand-in: the defaults, as no item has extensions of its own yet. */
    static IClientItemExtensions of(ItemStack stack) { return DEFAULT; }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return new BlockEntityWithoutLevelRenderer(); }
}
