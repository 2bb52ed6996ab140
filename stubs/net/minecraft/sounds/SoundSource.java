// Stand-in for the game's API, written from the project's calls.
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
