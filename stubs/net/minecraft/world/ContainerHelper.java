// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Saves the filled slots of a container under "Items", by slot, and loads them back into their slots. */
public final class ContainerHelper {

    private ContainerHelper() {}

    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items,
                                           HolderLookup.Provider registries) {
        var saved = new TreeMap<Integer, ItemStack>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) saved.put(i, items.get(i).copy());
        }
        tag.putValue("Items", saved);
        return tag;
    }

    /** Slots the tag does not name keep what they hold. */
    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        if (tag.getValue("Items") instanceof Map<?, ?> saved) {
            saved.forEach((slot, stack) -> {
                if ((int) slot < items.size()) items.set((int) slot, ((ItemStack) stack).copy());
            });
        }
    }
}
