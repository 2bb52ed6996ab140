// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {

    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    /** Whether the player may keep the menu open. */
    public abstract boolean stillValid(Player player);

    /** What a shift-click on the slot moves, EMPTY when nothing. */
    public abstract ItemStack quickMoveStack(Player player, int slot);
}
