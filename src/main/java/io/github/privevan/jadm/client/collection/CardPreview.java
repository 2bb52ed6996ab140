package io.github.privevan.jadm.client.collection;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.item.CardItem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A large card left of a screen, with its name and text below it, which the card's tooltip then leaves out. */
public final class CardPreview {

    private static final int MARGIN = 8;
    /** A narrower card could not be read, so none is drawn. */
    private static final int MIN_WIDTH = 60;
    private static final int MAX_WIDTH = 150;

    private CardPreview() {
    }

    /**
     * Draws the preview in the room between the screen's left edge and the panel at leftPos, if the card fits there
     * at a readable size with room for a few lines below it. Returns whether it drew.
     */
    public static boolean render(GuiGraphics g, Font font, int code, CardItem.Rarity rarity, int leftPos,
                                 int screenHeight) {
        int w = Math.min(MAX_WIDTH, leftPos - 2 * MARGIN);
        int h = Math.min(Math.round(w * 391F / 268F), screenHeight - 2 * MARGIN - 4 * font.lineHeight);
        w = Math.round(h * 268F / 391F);
        if (w < MIN_WIDTH) {
            return false;
        }
        int x = (leftPos - w) / 2;
        CardGrid.drawCard(g, font, code, rarity, x, MARGIN, w, h);
        int y = MARGIN + h + 3;
        g.drawString(font, font.plainSubstrByWidth(JadmData.cards().name(code), w), x, y, CardGrid.color(rarity), true);
        var card = JadmData.cards().card(code);
        if (card != null && card.description() != null) {
            var lines = font.split(Component.literal(card.description()), w);
            int fit = (screenHeight - MARGIN - y) / font.lineHeight - 1;
            for (int i = 0; i < Math.min(fit, lines.size()); i++) {
                g.drawString(font, lines.get(i), x, y + (i + 1) * font.lineHeight, 0xFFAAAAAA, true);
            }
        }
        return true;
    }
}
