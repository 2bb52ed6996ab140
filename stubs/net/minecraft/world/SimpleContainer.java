// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {

    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) { items = NonNullList.withSize(size, ItemStack.EMPTY); }

    @Override
    public int getContainerSize() { return items.size(); }

    /** A slot outside the container holds nothing. */
    @Override
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    public void clearContent() { items.replaceAll(stack -> ItemStack.EMPTY); }

    public NonNullList<ItemStack> getItems() { return items; }
}
