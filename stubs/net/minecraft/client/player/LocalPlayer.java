// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

/** In the one integrated world the client's player is also the server's. */
public class LocalPlayer extends ServerPlayer {

    public LocalPlayer(ClientLevel level) { super(level); }
}
