// Stand-in for the game's API, written from the project's calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class GuiGraphics {

    /** Stand-in records, as nothing is rasterised: the strings drawn, and the fills and blits (items too). */
    public final List<String> strings = new ArrayList<>();
    public int fills;
    public int blits;
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    public int guiWidth() { return Minecraft.GUI_WIDTH; }

    public int guiHeight() { return Minecraft.GUI_HEIGHT; }

    /**
     * A fill only counts here; the game draws the coloured rectangle.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) { fills++; }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) { fills++; }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        strings.add(text);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.plain(text), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * Scissoring is ignored here, so nothing is clipped, unlike the game.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) {}

    public void disableScissor() {}

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth,
                     int vHeight, int textureWidth, int textureHeight) {
        blits++;
    }

    public void renderItem(ItemStack stack, int x, int y) { blits++; }

    /**
     * Records the tooltip's lines as strings rather than drawing a tooltip box as the game does.
     */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        var mc = Minecraft.getInstance();
        stack.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, TooltipFlag.Default.NORMAL)
                .forEach(line -> strings.add(line.getString()));
    }
}
