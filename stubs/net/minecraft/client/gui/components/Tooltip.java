// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** No pointer rests on a widget here, so a tooltip is never shown and its message is not kept. */
public final class Tooltip {

    private Tooltip() {}

    public static Tooltip create(Component message) { return new Tooltip(); }
}
