// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {

    public static final Style EMPTY = new Style(null);
}
