// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {

    /** The open menu; null here while none is. */
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory();
    private int containerCounter;

    protected Player(Level level) { super(level); }

    public Inventory getInventory() { return inventory; }

    /** Opens the menu on the server and then, in the same thread, on the client, as the open-screen packet would. */
    public OptionalInt openMenu(MenuProvider provider) {
        containerMenu = provider.createMenu(++containerCounter, inventory, this);
        MenuScreens.create(containerMenu.getType(), Minecraft.getInstance(), containerCounter,
                provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }
}
