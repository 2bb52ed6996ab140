// Stand-in for the game's API, written from the project's calls.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {

    /** The name given to a stack in an anvil. */
    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.<Component>builder().build();

    private DataComponents() {}
}
