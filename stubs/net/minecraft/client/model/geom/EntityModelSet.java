// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.model.geom;

/** The baked entity models; none are needed here. */
public class EntityModelSet {}
