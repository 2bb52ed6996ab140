// Stand-in for the game's API, written from the project's calls.
package net.minecraft.network.chat;

public interface FormattedText {

    String getString();
}
