// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {

    public final int containerId;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }
}
