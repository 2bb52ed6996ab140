// Stand-in for the game's API, written from the project's calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {

    Player player();
}
