// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND }
