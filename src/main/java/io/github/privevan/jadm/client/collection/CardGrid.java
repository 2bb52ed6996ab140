package io.github.privevan.jadm.client.collection;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.client.CardArt;
import io.github.privevan.jadm.item.CardItem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Cards drawn flat in screens. */
public final class CardGrid {

    private static final int BODY = 0xFF3A2E22;
    private static final int WINDOW = 0xFF14141C;

    private CardGrid() {
    }

    /**
     * The card filling the pixel box, which has a card's shape: its bundled picture, or else a frame in its rarity's
     * colour with its name above an empty art window.
     */
    public static void drawCard(GuiGraphics g, Font font, int code, CardItem.Rarity rarity, int x, int y, int w, int h) {
        CardArt.Texture art = CardArt.get(code);
        if (art != null) {
            g.blit(art.location(), x, y, w, h, 0, 0, 1, 1, 1, 1);
            return;
        }
        g.fill(x, y, x + w, y + h, color(rarity));
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, BODY);
        // The art window sits where a card's picture is, below the name band.
        int band = Math.max(4, h / 8);
        g.fill(x + w / 8, y + band + 2, x + w - w / 8, y + h * 11 / 20, WINDOW);
        // The name at half size, cut to the band's width.
        String name = font.plainSubstrByWidth(JadmData.cards().name(code), (w - 4) * 2);
        g.pose().pushPose();
        g.pose().translate(x + 2, y + 2, 0);
        g.pose().scale(0.5F, 0.5F, 1F);
        g.drawString(font, name, 0, 0, 0xFFFFFFFF, false);
        g.pose().popPose();
    }

    /** The rarity's colour, opaque; white for a formatting without a colour. */
    static int color(CardItem.Rarity rarity) {
        Integer rgb = CardItem.color(rarity).getColor();
        return 0xFF000000 | (rgb == null ? 0xFFFFFF : rgb);
    }
}
