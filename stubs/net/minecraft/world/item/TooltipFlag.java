// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.item;

public interface TooltipFlag {

    enum Default implements TooltipFlag { NORMAL }
}
