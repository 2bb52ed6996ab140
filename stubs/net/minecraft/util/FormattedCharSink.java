// Stand-in for the game's API, written from the project's calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {

    boolean accept(int position, Style style, int codePoint);
}
