// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus for the mod to give its items' client extensions. */
public class RegisterClientExtensionsEvent extends Event {

    /** What each item was given, for IClientItemExtensions.of. */
    static final Map<Item, IClientItemExtensions> ITEMS = new HashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (var item : items) ITEMS.put(item, extensions);
    }
}
