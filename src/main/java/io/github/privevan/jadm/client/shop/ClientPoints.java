package io.github.privevan.jadm.client.shop;

import io.github.privevan.jadm.network.PointsPayload;
import io.github.privevan.jadm.points.PointShopMenu;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** This client's copy of its points balance, as the server last sent it. */
public final class ClientPoints {

    private static long balance;

    private ClientPoints() {
    }

    public static long balance() {
        return balance;
    }

    /** An amount with its thousands grouped, as 1,250. */
    public static String format(long amount) {
        return String.format(Locale.ROOT, "%,d", amount);
    }

    /** The points' name, as it reads after an amount or in "not enough". */
    public static Component symbol() {
        return Component.translatable("gui.jadm.points.symbol");
    }

    /**
     * Takes the balance, and the entries when the open screen's menu is the shop they are for. The client's menu is
     * reached through its screen, which holds the menu the client made.
     */
    public static void receive(PointsPayload payload, IPayloadContext context) {
        balance = payload.balance();
        if (Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen
                && screen.getMenu() instanceof PointShopMenu menu && menu.containerId == payload.containerId()) {
            menu.setEntries(payload.entries());
        }
    }
}
