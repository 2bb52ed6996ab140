// Stand-in for the game's API, written from the project's calls.
package net.minecraft.world.item;

public interface TooltipFlag {

    record Default(boolean advanced) implements TooltipFlag {

        public static final Default NORMAL = new Default(false);
    }
}
