// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace { FLOOR, WALL }
