package io.github.privevan.jadm.client.shop;

import com.mojang.blaze3d.systems.RenderSystem;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.client.ProductArt;
import io.github.privevan.jadm.client.collection.CardFilter;
import io.github.privevan.jadm.client.collection.CardGrid;
import io.github.privevan.jadm.client.collection.CardPreview;
import io.github.privevan.jadm.engine.data.Products;
import io.github.privevan.jadm.item.CardItem;
import io.github.privevan.jadm.item.JadmComponents;
import io.github.privevan.jadm.network.PointShopTradePayload;
import io.github.privevan.jadm.points.PointShopMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.network.PacketDistributor;

/** The Point Shop: a filterable grid of buy and sell offers on the left, the picked offer's details and trade buttons on the right. Double-click or Enter trades one; shift or the wide button trades as many as it can. */
public final class PointShopScreen extends AbstractContainerScreen<PointShopMenu> {
    private static final int GOLD = 0xFFFFD040;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int DIM = 0xFF8FA4B8;       // prices and secondary detail
    private static final int GREEN = 0xFF70E070;     // sell price
    private static final int RED = 0xFFFF6060;

    private static final int PANEL = 0xF0181820;     // page wash
    private static final int EDGE = 0xFFC0A040;      // gold rim
    private static final int BOX = 0xFF22222E;       // a recessed surface
    private static final int BOX_EDGE = 0xFF44445A;
    private static final int PICTURE = 0xFF14141C;

    private static final int MAX_WIDTH = 404;
    private static final int MAX_HEIGHT = 244;
    private static final int HEADER = 24;
    private static final int TABS = 16;
    private static final int FOOTER = 16;
    private static final int GAP = 4;
    private static final int TILE_WIDTH = 58;        // minimum tile width
    private static final int TILE_HEIGHT = 84;
    private static final int TILE_PICTURE = 50;      // height of the picture frame in a tile
    private static final int DETAIL_WIDTH = 128;
    private static final int BUTTON = 16;
    private static final int MAX_TIMES = 64;         // one trade moves at most this many
    private static final long DOUBLE_CLICK_MS = 300; // the gap to the next click still counted as a double-click

    private boolean selling;                         // which side of the counter the shelf shows
    private int picked = -1;                         // index into menu.entries(); the item the right side trades
    private double scroll;                           // grid scroll, pixels

    private double shownBalance;                     // what the balance label displays, easing toward the real value as it rolls
    private long seenBalance;                        // the last balance read, so each change is noticed exactly once
    private final List<long[]> changes = new ArrayList<>();  // {delta, started-at millis} labels still floating in the corner

    private long lastClick;                          // time of the previous left-click on the shelf, for double-click
    private int lastClicked = -1;                    // which item that click was on

    private EditBox search;                          // the filter text
    private String query = "";                       // the filter the shelf is built from

    public PointShopScreen(PointShopMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Start from the current balance so opening the screen floats no change.
        seenBalance = ClientPoints.balance();
        shownBalance = seenBalance;
    }

    @Override
    protected void init() {
        // Size the panel before super.init(), which centres it by computing leftPos and topPos
        // from imageWidth and imageHeight.
        imageWidth = Math.min(MAX_WIDTH, width - 12);
        imageHeight = Math.min(MAX_HEIGHT, height - 12);
        super.init();

        int searchLeft = leftPos + 8 + tabsWidth() + 6;
        search = addRenderableWidget(new EditBox(font, searchLeft + 4, topPos + HEADER + 4,
                gridX() + gridWidth() - searchLeft - 8, 9, Component.translatable("screen.jadm.search")));
        search.setBordered(false);
        search.setTooltip(Tooltip.create(Component.translatable("gui.jadm.points.search.hint")));
        search.setMaxLength(64);
        // init runs again on every resize, so the field is refilled from query. The responder is
        // attached only afterwards, so the refill does not reset the scroll.
        search.setValue(query);
        search.setResponder(text -> {
            query = text;
            // A new filter starts from the top of the shelf.
            scroll = 0;
        });
        setInitialFocus(search);
    }

    /** How wide the two shelf tabs render, counts included, plus the gap between them. */
    private int tabsWidth() {
        // The placeholder " (99)" reserves room for two-digit counts. The +16 padding and the 2
        // gap must match renderTabs and the tab hit test in mouseClicked.
        return font.width(Component.translatable("gui.jadm.points.buy_tab").append(" (99)")) + 16 + 2
                + font.width(Component.translatable("gui.jadm.points.sell").append(" (99)")) + 16;
    }

    private int gridX() { return leftPos + 8; }

    private int gridY() { return topPos + HEADER + TABS + GAP; }

    private int gridWidth() { return imageWidth - 16 - DETAIL_WIDTH - 6; }

    private int gridHeight() { return imageHeight - HEADER - TABS - GAP - FOOTER; }

    /**
     * Six pixels on the right are kept for the scrollbar. Adding one GAP counts n tiles as
     * n*(TILE_WIDTH+GAP)-GAP. At full size gridWidth is 254, so (254-6+4)/62 = 4 columns, and
     * tileWidth gives (248-12)/4 = 59.
     */
    private int columns() { return Math.max(1, (gridWidth() - 6 + GAP) / (TILE_WIDTH + GAP)); }

    private int tileWidth() { return (gridWidth() - 6 - (columns() - 1) * GAP) / columns(); }

    private int detailX() { return leftPos + imageWidth - 8 - DETAIL_WIDTH; }

    private int detailY() { return topPos + HEADER; }

    private int detailHeight() { return imageHeight - HEADER - FOOTER; }

    private boolean hasSell() {
        return menu.entries().stream().anyMatch(PointShopMenu.Entry::sell);
    }

    private boolean hasBuy() {
        return menu.entries().stream().anyMatch(e -> !e.sell());
    }

    /** Entry indices the shelf currently shows, in menu order, narrowed by the search text. */
    private List<Integer> shown() {
        // Fall back to whichever side of the counter actually has entries.
        if (selling && !hasSell()) selling = false;
        else if (!selling && !hasBuy() && hasSell()) selling = true;
        List<Integer> shown = new ArrayList<>();
        List<PointShopMenu.Entry> entries = menu.entries();
        var words = CardFilter.terms(query);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).sell() != selling) continue;
            if (!matches(entries.get(i).item(), words)) continue;
            shown.add(i);
        }
        return shown;
    }

    /** Every word has to appear in the name or the about line; for a card, a word may instead match
     *  through the card filter. */
    private static boolean matches(ItemStack stack, List<String> words) {
        if (words.isEmpty()) return true;
        String haystack = (name(stack) + " " + about(stack)).toLowerCase(Locale.ROOT);
        boolean card = stack.getItem() instanceof CardItem && CardItem.code(stack) != 0;
        for (String word : words) {
            if (haystack.contains(word)) continue;
            if (!card || !CardFilter.matches(CardItem.code(stack), "\"" + word + "\"")) return false;
        }
        return true;
    }

    /** The item the right side trades: the picked one if the current filter still shows it, else the first shown, else none. */
    private PointShopMenu.Entry pickedEntry(List<Integer> shown) {
        // This also rewrites picked, so a stale pick from a filter change or tab flip quietly
        // moves to the first shown tile.
        if (!shown.contains(picked)) picked = shown.isEmpty() ? -1 : shown.get(0);
        return picked < 0 ? null : menu.entries().get(picked);
    }

    /** How many trades would go through right now: limited by stock, price and the per-click cap. */
    private static int times(PointShopMenu.Entry entry) {
        // For a sell offer, left is how many the player holds, so a negative value counts as none.
        if (entry.sell()) return Math.min(MAX_TIMES, Math.max(0, entry.left()));
        // A price of zero or less is never limited by the balance. For example, balance 250 at
        // price 60 affords 4, and 3 left in stock makes that 3.
        long afford = entry.price() <= 0 ? MAX_TIMES : ClientPoints.balance() / entry.price();
        // A negative stock means unlimited.
        long left = entry.left() < 0 ? MAX_TIMES : entry.left();
        // The result is at most MAX_TIMES, so the int cast cannot overflow.
        return (int) Math.min(MAX_TIMES, Math.min(afford, left));
    }

    private int rows(int count) {
        // Ceiling division: 9 shown in 4 columns is 3 rows, and 0 shown is 0 rows.
        return (count + columns() - 1) / columns();
    }

    private int maxScroll(int count) {
        // The last row has no gap below it. At full size gridHeight is 184, so 3 rows scroll up to
        // 3*88-4-184 = 76 pixels.
        return Math.max(0, rows(count) * (TILE_HEIGHT + GAP) - GAP - gridHeight());
    }

    /** Asks the server to trade the given entry, unless nothing could go through, and plays a click. */
    private void trade(int index, boolean all) {
        PointShopMenu.Entry entry = menu.entries().get(index);
        // No packet or sound goes out when the client already sees nothing tradable. The server
        // still settles the real amount.
        if (times(entry) == 0) return;
        // The index is into menu.entries(), not into the shown list.
        PacketDistributor.sendToServer(new PointShopTradePayload(menu.containerId, index, all));
        if (minecraft != null && minecraft.player != null)
            minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.4f, 1.2f);
    }

    // --- Rendering ---------------------------------------------------------

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, PANEL);
        g.renderOutline(leftPos, topPos, imageWidth, imageHeight, EDGE);
        for (int i = 0; i < 4; i++) {
            int x0 = leftPos + 8 + i * (imageWidth - 16) / 4;
            int x1 = leftPos + 8 + (i + 1) * (imageWidth - 16) / 4;
            g.fill(x0, topPos + HEADER - 3, x1, topPos + HEADER - 2, (192 - i * 40) << 24 | 0xC0A040);
        }
        if (search != null) {
            // the search field's box, outlined lighter while focused
            int bx = search.getX() - 4, bw = search.getWidth() + 8;
            g.fill(bx, topPos + HEADER, bx + bw, topPos + HEADER + 16, BOX);
            g.renderOutline(bx, topPos + HEADER, bw, 16, search.isFocused() ? 0xFF8888A0 : BOX_EDGE);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);   // backdrop, then renderBg
        List<Integer> shown = shown();
        // Clamped every frame because the shown list can shrink under the current scroll, from a
        // filter edit or from the entries themselves changing.
        scroll = Mth.clamp(scroll, 0, maxScroll(shown.size()));

        renderHeader(g);
        renderTabs(g, mouseX, mouseY);
        if (search.getValue().isEmpty())
            g.drawString(font, Component.translatable("gui.jadm.points.search"), search.getX() + 6, search.getY(), 0xFF6A6A7A, false);
        int hovered = renderGrid(g, mouseX, mouseY, shown);
        renderDetail(g, mouseX, mouseY, pickedEntry(shown));

        Component hint = Component.translatable("gui.jadm.points.hint");
        g.drawString(font, font.plainSubstrByWidth(hint.getString(), imageWidth - 16), leftPos + 8, topPos + imageHeight - 12, DIM, false);

        // The hovered tile's tooltip goes on top of everything else.
        if (hovered >= 0) renderHovered(g, mouseX, mouseY, menu.entries().get(hovered));
    }

    private void renderHeader(GuiGraphics g) {
        long balance = ClientPoints.balance();
        // A change is recorded only when the balance differs from the last read, so every floating
        // delta is non-zero and its sign is well defined.
        if (balance != seenBalance) {
            changes.add(new long[]{balance - seenBalance, Util.getMillis()});
            if (minecraft != null && minecraft.player != null)
                minecraft.player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.35f, balance > seenBalance ? 1.6f : 1.1f);
            seenBalance = balance;
        }
        // This closes 20% of the gap each frame, so it eases at frame rate: 100 toward 200 reads
        // 120, 136, 149 and so on.
        shownBalance += (balance - shownBalance) * 0.2;    // the count rolls there instead of jumping
        // The snap stops the easing from creeping forever inside the last half point, which
        // Math.round would hide anyway.
        if (Math.abs(balance - shownBalance) < 0.5) shownBalance = balance;

        // The balance: a gold token and the digits on a recessed pill in the top-right corner.
        String text = ClientPoints.format(Math.round(shownBalance));
        int pillWidth = font.width(text) + 14;
        int px = leftPos + imageWidth - 8 - pillWidth, py = topPos + 5;
        g.fill(px, py, px + pillWidth, py + 13, 0xFF2A2410);
        g.renderOutline(px, py, pillWidth, 13, EDGE);
        g.fill(px + 3, py + 4, px + 8, py + 9, GOLD);             // the token, drawn flat
        g.fill(px + 4, py + 5, px + 7, py + 8, 0xFFB08020);       // a darker face
        g.drawString(font, text, px + 11, py + 3, WHITE, false);
        g.drawString(font, font.plainSubstrByWidth(title.getString(), px - leftPos - 16), leftPos + 8, topPos + 8, GOLD, false);

        // The change floats up and out of the corner, so a purchase reads as having happened.
        long now = Util.getMillis();
        // Each label lives 1400 ms. Age runs 0 to 1 over that time, fading the label and lifting
        // it 8 pixels.
        changes.removeIf(c -> now - c[1] > 1400);
        for (long[] change : changes) {
            float age = (now - change[1]) / 1400f;
            // The alpha never drops below 8 because the font draws a colour whose top six bits are
            // zero as fully opaque, so a fading label would flash solid on its last frames.
            int alpha = Math.max(8, (int) (255 * (1 - age)));
            String amount = (change[0] > 0 ? "+" : "-") + ClientPoints.format(Math.abs(change[0]));
            int color = ((change[0] > 0 ? GREEN : RED) & 0xFFFFFF) | (alpha << 24);
            g.pose().pushPose();
            // Lifted in z so the label stays above the item pictures drawn in the grid.
            g.pose().translate(0, 0, 300);
            g.drawString(font, amount, px - 6 - font.width(amount), py + 3 - (int) (age * 8), color);
            g.pose().popPose();
        }
    }

    private void renderTabs(GuiGraphics g, int mouseX, int mouseY) {
        int y = topPos + HEADER;
        int x = leftPos + 8;
        for (boolean sell : new boolean[]{false, true}) {
            // A side with no entries has no tab. mouseClicked must skip it the same way, or clicks
            // land on the wrong tab.
            if (sell ? !hasSell() : !hasBuy()) continue;
            Component title = tabLabel(sell);
            int w = font.width(title) + 16;
            boolean active = sell == selling;
            boolean over = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + TABS;
            g.fill(x, y, x + w, y + TABS, active ? BOX : over ? 0x40FFFFFF : 0x20FFFFFF);
            if (active) g.fill(x, y + TABS - 2, x + w, y + TABS, GOLD);
            g.drawString(font, title, x + 8, y + 4, active ? GOLD : over ? WHITE : DIM, false);
            x += w + 2;
        }
    }

    private Component tabLabel(boolean sell) {
        long count = menu.entries().stream().filter(e -> e.sell() == sell).count();
        return Component.translatable(sell ? "gui.jadm.points.sell" : "gui.jadm.points.buy_tab").append(" (" + count + ")");
    }

    /** @return the index shown under the cursor, or -1. */
    private int renderGrid(GuiGraphics g, int mouseX, int mouseY, List<Integer> shown) {
        int x0 = gridX(), y0 = gridY(), h = gridHeight();
        if (shown.isEmpty()) {
            g.drawCenteredString(font, Component.translatable(query.isBlank() ? "gui.jadm.points.empty" : "gui.jadm.points.no_match"), x0 + gridWidth() / 2, y0 + h / 2 - 4, DIM);
            return -1;
        }

        int hovered = -1;
        int tw = tileWidth();
        // The hover area, like tileAt, stops 6 pixels short of the right edge, where the scrollbar
        // runs.
        boolean inGrid = mouseX >= x0 && mouseX < x0 + gridWidth() - 6 && mouseY >= y0 && mouseY < y0 + h;
        g.enableScissor(x0, y0, x0 + gridWidth() - 5, y0 + h);
        for (int i = 0; i < shown.size(); i++) {
            int tx = x0 + (i % columns()) * (tw + GAP);
            int ty = y0 + (i / columns()) * (TILE_HEIGHT + GAP) - (int) scroll;
            // Skip rows wholly outside the viewport; the scissor trims the partly visible ones.
            if (ty + TILE_HEIGHT < y0 || ty > y0 + h) continue;
            int index = shown.get(i);
            boolean over = inGrid && mouseX >= tx && mouseX < tx + tw && mouseY >= ty && mouseY < ty + TILE_HEIGHT;
            if (over) hovered = index;
            renderTile(g, menu.entries().get(index), tx, ty, tw, over, index == picked);
        }
        g.disableScissor();

        // Scrollbar: a faint track with a gold thumb sized to the visible share.
        int max = maxScroll(shown.size());
        if (max > 0) {
            // The thumb's share is h/(h+max), at least 10 pixels: with h 184 and max 76 it is
            // 184*184/260 = 130.
            int bar = Math.max(10, h * h / (h + max));
            int barY = y0 + (int) ((h - bar) * scroll / max);
            int bx = x0 + gridWidth() - 3;
            g.fill(bx, y0, bx + 2, y0 + h, 0x30FFFFFF);
            g.fill(bx, barY, bx + 2, barY + bar, 0xC0C0A040);
        }
        return hovered;
    }

    private void renderTile(GuiGraphics g, PointShopMenu.Entry entry, int x, int y, int w, boolean over, boolean selected) {
        boolean open = times(entry) > 0;
        // The picture sits in a recessed frame and zooms in slightly on hover.
        g.fill(x, y, x + w, y + TILE_HEIGHT, over ? 0xFF2C2C3C : BOX);
        g.fill(x + 3, y + 3, x + w - 3, y + 3 + TILE_PICTURE, PICTURE);
        drawPicture(g, entry.item(), x + 4, y + 4, w - 8, TILE_PICTURE - 2, over ? 1.06f : 1f);
        // Only a buy offer with stock exactly 0 is sold out, since negative stock means unlimited.
        // A sell offer with nothing held is darkened but carries no label.
        boolean soldOut = !entry.sell() && entry.left() == 0;
        if (soldOut || (entry.sell() && entry.left() <= 0)) g.fill(x + 3, y + 3, x + w - 3, y + 3 + TILE_PICTURE, 0xA0101018);
        if (soldOut) {
            // A sold-out tile says so across the middle of its darkened picture.
            Component text = Component.translatable("gui.jadm.points.sold_out");
            drawScaled(g, text.getString(), x + w / 2f, y + 3 + TILE_PICTURE / 2f - 3, 0.75f, RED, true);
        }

        // Unlimited stock (negative) shows no badge.
        if (entry.left() > 0) {
            // A count badge in the picture's top-right corner: stock left, or how many the player holds when selling.
            String count = "×" + entry.left();
            int cw = Math.round(font.width(count) * 0.75f) + 4;
            g.fill(x + w - 3 - cw, y + 3, x + w - 3, y + 11, 0xC0000000);
            drawScaled(g, count, x + w - 3 - cw + 2, y + 4.5f, 0.75f, entry.sell() ? WHITE : DIM, false);
        }

        // Names get two lines, the second cut with an ellipsis if more would follow.
        List<FormattedCharSequence> lines = font.split(Component.literal(name(entry.item())), (int) ((w - 4) / 0.75f));
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            FormattedCharSequence line = lines.get(i);
            // Only when a third line exists is the second cut and given an ellipsis.
            if (i == 1 && lines.size() > 2) {
                int room = (int) ((w - 4) / 0.75f) - font.width("…");
                line = Component.literal(font.plainSubstrByWidth(text(line), room).stripTrailing() + "…").getVisualOrderText();
            }
            g.pose().pushPose();
            g.pose().translate(x + w / 2f, y + TILE_PICTURE + 6 + i * 8, 0);
            g.pose().scale(0.75f, 0.75f, 1f);
            g.drawString(font, line, -font.width(line) / 2, 0, open ? WHITE : DIM, false);
            g.pose().popPose();
        }

        // The price on a strip along the tile's bottom, drawn at 0.85 scale.
        String price = (entry.sell() ? "+" : "") + ClientPoints.format(entry.price());
        int by = y + TILE_HEIGHT - 13;
        g.fill(x + 3, by, x + w - 3, by + 10, entry.sell() ? 0xFF143018 : 0xFF2A2410);
        int priceColor = entry.sell() ? (open ? GREEN : DIM) : soldOut ? DIM : open ? GOLD : RED;
        drawScaled(g, font.plainSubstrByWidth(price, (int) ((w - 8) / 0.85f)), x + w / 2f, by + 1.5f, 0.85f, priceColor, true);

        // An outline either way; a selected tile gets a second, fainter inset ring.
        int edge = selected ? EDGE : over ? 0xFF8888A0 : BOX_EDGE;
        g.renderOutline(x, y, w, TILE_HEIGHT, edge);
        if (selected) g.renderOutline(x + 1, y + 1, w - 2, TILE_HEIGHT - 2, 0x80C0A040);
    }

    /** Strips a FormattedCharSequence down to its plain text. */
    private static String text(FormattedCharSequence line) {
        StringBuilder text = new StringBuilder();
        // Only the code points are kept; styles are dropped.
        line.accept((i, style, codePoint) -> { text.appendCodePoint(codePoint); return true; });
        return text.toString();
    }

    private void renderDetail(GuiGraphics g, int mouseX, int mouseY, PointShopMenu.Entry entry) {
        int x = detailX(), y = detailY(), w = DETAIL_WIDTH, h = detailHeight();
        g.fill(x, y, x + w, y + h, 0xFF101018);
        g.renderOutline(x, y, w, h, BOX_EDGE);
        if (entry == null) return;

        // The picture frame, sized to the panel's height within fixed bounds.
        int pictureHeight = Math.max(40, Math.min(92, h - 108));
        g.fill(x + 4, y + 4, x + w - 4, y + 4 + pictureHeight, PICTURE);
        drawPicture(g, entry.item(), x + 6, y + 6, w - 12, pictureHeight - 4, 1f);

        // Name, about line and stock below the picture; the price and buttons are anchored to the panel's bottom.
        int ty = y + pictureHeight + 8;
        List<FormattedCharSequence> name = font.split(Component.literal(name(entry.item())), w - 10);
        for (int i = 0; i < Math.min(2, name.size()); i++) {
            FormattedCharSequence line = name.get(i);
            if (i == 1 && name.size() > 2) line = Component.literal(font.plainSubstrByWidth(text(line), w - 10 - font.width("…")).stripTrailing() + "…").getVisualOrderText();
            g.drawString(font, line, x + 5, ty, WHITE, false);
            ty += 9;
        }
        String about = about(entry.item());
        if (!about.isEmpty()) {
            drawScaled(g, font.plainSubstrByWidth(about, (int) ((w - 10) / 0.75f)), x + 5, ty + 1, 0.75f, DIM, false);
            ty += 8;
        }
        Component stock = entry.sell() ? Component.translatable("gui.jadm.points.have", entry.left())
                : entry.left() == 0 ? Component.translatable("gui.jadm.points.sold_out")
                : entry.left() > 0 ? Component.translatable("gui.jadm.points.left", entry.left())
                : Component.translatable("gui.jadm.points.unlimited");
        // Red when a buy is sold out or a sell has nothing to give.
        boolean none = entry.left() == 0 || (entry.sell() && entry.left() < 0);
        drawScaled(g, stock.getString(), x + 5, ty + 1, 0.75f, none ? RED : DIM, false);
        ty += 11;

        // The tooltip text fills whatever room is left between the stock line and the price.
        int buttonsY = y + h - FOOTER * 2 - 8;
        // The height may be small or negative on a short screen; renderAbout then draws nothing.
        renderAbout(g, entry.item(), x + 5, ty, w - 10, buttonsY - 26 - ty);
        Component label = Component.translatable(entry.sell() ? "gui.jadm.points.you_get" : "gui.jadm.points.price");
        drawScaled(g, label.getString(), x + 5, buttonsY - 20, 0.75f, DIM, false);
        String price = (entry.sell() ? "+" : "") + ClientPoints.format(entry.price());
        int times = times(entry);
        // The price grows up to 1.5x, and shrinks below 1x when it is wider than the panel.
        float scale = Math.min(1.5f, (w - 10f) / font.width(price));
        drawScaled(g, price, x + 5, buttonsY - 13, scale,
                entry.sell() ? GREEN : times > 0 || entry.left() == 0 ? GOLD : RED, false);

        Component once, all;
        if (times == 0) {
            once = Component.translatable(entry.sell() ? "gui.jadm.points.none_left"
                    : entry.left() == 0 ? "gui.jadm.points.sold_out" : "gui.jadm.points.not_enough", ClientPoints.symbol());
            all = null;
        } else {
            once = Component.translatable(entry.sell() ? "gui.jadm.points.sell_one" : "gui.jadm.points.buy");
            all = Component.translatable(entry.sell() ? "gui.jadm.points.sell_all" : "gui.jadm.points.buy_max", times);
        }
        button(g, mouseX, mouseY, x + 4, buttonsY, w - 8, once, times > 0, true);
        // With nothing tradable the second button shows a dash and is disabled; mouseClicked also
        // checks times before using it.
        button(g, mouseX, mouseY, x + 4, buttonsY + BUTTON + 3, w - 8, all == null ? Component.literal("—") : all, times > 0, false);
    }

    /**
     * The stack's tooltip lines after the name, skipping blank ones, drawn small and cut
     * with an ellipsis to fit the given height.
     */
    private void renderAbout(GuiGraphics g, ItemStack stack, int x, int y, int width, int height) {
        if (minecraft == null || minecraft.player == null || height < 7) return;
        List<Component> tooltip = stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.Default.NORMAL);
        List<FormattedCharSequence> lines = new ArrayList<>();
        // The first tooltip line is the name, already drawn above. Math.min keeps an empty tooltip
        // from throwing.
        for (Component line : tooltip.subList(Math.min(1, tooltip.size()), tooltip.size())) {
            if (line.getString().isBlank()) continue;
            lines.addAll(font.split(line, (int) (width / 0.75f)));
        }
        // A 9-pixel line at 0.75 scale takes about 7 pixels, so 30 pixels of room fits 4 lines.
        // The last one gets an ellipsis if more remain.
        int fit = height / 7;
        for (int i = 0; i < Math.min(fit, lines.size()); i++) {
            FormattedCharSequence line = lines.get(i);
            if (i == fit - 1 && lines.size() > fit)
                line = Component.literal(font.plainSubstrByWidth(text(line), (int) (width / 0.75f) - font.width("…")).stripTrailing() + "…").getVisualOrderText();
            g.pose().pushPose();
            g.pose().translate(x, y + i * 7, 0);
            g.pose().scale(0.75f, 0.75f, 1f);
            g.drawString(font, line, 0, 0, DIM, false);
            g.pose().popPose();
        }
    }

    private void button(GuiGraphics g, int mouseX, int mouseY, int x, int y, int w, Component text, boolean enabled, boolean main) {
        boolean over = enabled && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + BUTTON;
        int fill, edge, color;
        if (!enabled) { fill = 0xFF1C1C24; edge = 0xFF33333F; color = 0xFF6A6A7A; }
        else if (main) { fill = over ? 0xFFFFE070 : 0xFFE0B030; edge = 0xFF805010; color = 0xFF402000; }
        else { fill = over ? 0xFF3A3A50 : 0xFF2A2A3A; edge = over ? 0xFFC0A040 : 0xFF55556A; color = over ? GOLD : WHITE; }
        g.fill(x, y, x + w, y + BUTTON, fill);
        g.renderOutline(x, y, w, BUTTON, edge);
        String label = font.plainSubstrByWidth(text.getString(), w - 6);
        g.drawString(font, label, x + (w - font.width(label)) / 2, y + 4, color, false);
    }

    /** The hovered item's tooltip; a card also gets its preview beside the screen. */
    private void renderHovered(GuiGraphics g, int mouseX, int mouseY, PointShopMenu.Entry entry) {
        ItemStack stack = entry.item();
        boolean card = stack.getItem() instanceof CardItem && CardItem.code(stack) != 0;
        if (card && CardPreview.render(g, font, CardItem.code(stack), CardItem.rarity(stack), leftPos, height)) {
            // The static field is set only around this one tooltip call and cleared right after.
            CardItem.previewed = stack;
        }
        g.renderTooltip(font, stack, mouseX, mouseY);
        CardItem.previewed = ItemStack.EMPTY;
    }

    // --- Pictures ----------------------------------------------------------

    /** The stack's picture inside the given pixel box, at its true ratio, scaled up or down to the frame. */
    private void drawPicture(GuiGraphics g, ItemStack stack, int x, int y, int w, int h, float zoom) {
        Products.Product product = product(stack);
        ProductArt.Art art = product == null ? null : ProductArt.get(product.code());
        if (art != null) {
            // The whole picture at its own proportions, centred in the box and never taller than it.
            float fit = Math.min(w / art.aspect(), h) * zoom;
            int ph = Math.round(Math.min(fit, h)), pw = Math.round(ph * art.aspect());
            RenderSystem.enableBlend();
            // The whole texture is drawn: UV 0 to 1 of a 1x1 texture size.
            g.blit(art.full(), x + (w - pw) / 2, y + (h - ph) / 2, pw, ph, 0, 0, 1, 1, 1, 1);
            RenderSystem.disableBlend();
            return;
        }
        if (stack.getItem() instanceof CardItem && CardItem.code(stack) != 0) {
            // A card without product art is drawn as a card at the 268:391 ratio.
            int ch = h, cw = Math.round(ch * 268f / 391f);
            if (cw > w) { cw = w; ch = Math.round(cw * 391f / 268f); }
            CardGrid.drawCard(g, font, CardItem.code(stack), CardItem.rarity(stack), x + (w - cw) / 2, y + (h - ch) / 2, cw, ch);
            return;
        }
        // The item's 16-pixel model fills 80% of the box's shorter side, translated so its centre
        // lands on the box's centre.
        float scale = Math.min(w, h) / 16f * 0.8f * zoom;
        g.pose().pushPose();
        g.pose().translate(x + w / 2f - 8 * scale, y + h / 2f - 8 * scale, 0);
        g.pose().scale(scale, scale, 1f);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    private static Products.Product product(ItemStack stack) {
        String id = stack.get(JadmComponents.PACK_SET.get());
        return id == null ? null : JadmData.products().get(id);
    }

    private static String name(ItemStack stack) {
        return stack.getHoverName().getString();
    }

    private static String about(ItemStack stack) {
        Products.Product product = product(stack);
        if (product != null) {
            // Every kind other than DECK and TIN is labelled a booster.
            String kind = Component.translatable("screen.jadm.admin.kind." + switch (product.kind()) {
                case DECK -> "deck";
                case TIN -> "tin";
                default -> "booster";
            }).getString();
            return product.code() + " · " + product.date().getYear() + " · " + kind;
        }
        if (stack.getItem() instanceof CardItem && CardItem.code(stack) != 0) return CardItem.rarityName(CardItem.rarity(stack));
        return "";
    }

    private void drawScaled(GuiGraphics g, String text, float x, float y, float scale, int color, boolean centred) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1f);
        g.drawString(font, text, centred ? -font.width(text) / 2 : 0, 0, color, false);
        g.pose().popPose();
    }

    // --- Input -------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Right-clicking the search field clears the filter and focuses it.
        if (button == 1 && search.isMouseOver(mouseX, mouseY)) {
            search.setValue("");
            setFocused(search);
            return true;
        }
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        List<Integer> shown = shown();

        // The tabs.
        int tx = leftPos + 8, ty = topPos + HEADER;
        for (boolean sell : new boolean[]{false, true}) {
            if (sell ? !hasSell() : !hasBuy()) continue;
            // The tab widths must match renderTabs, including the skipped tabs and the 2-pixel
            // gap.
            int w = font.width(tabLabel(sell)) + 16;
            if (mouseX >= tx && mouseX < tx + w && mouseY >= ty && mouseY < ty + TABS) {
                if (selling != sell) {
                    selling = sell;
                    scroll = 0;
                    picked = -1;
                    click();
                }
                return true;
            }
            tx += w + 2;
        }

        // A tile selects what the right side trades; a quick second click on the same one trades it.
        int tile = tileAt(mouseX, mouseY, shown);
        if (tile >= 0) {
            long now = Util.getMillis();
            // Only a second left-click on the same tile within 300 ms trades; shift turns it into
            // trade-all.
            if (tile == lastClicked && now - lastClick < DOUBLE_CLICK_MS) {
                trade(tile, hasShiftDown());
                lastClicked = -1;    // a third click starts over rather than trading again
            } else {
                // The click sound plays only when the pick actually changes.
                if (picked != tile) click();
                picked = tile;
                lastClicked = tile;
                lastClick = now;
            }
            return true;
        }

        // The buttons trade the picked item.
        PointShopMenu.Entry entry = pickedEntry(shown);
        if (entry != null) {
            int bx = detailX() + 4, by = detailY() + detailHeight() - FOOTER * 2 - 8;
            if (mouseX >= bx && mouseX < bx + DETAIL_WIDTH - 8) {
                if (mouseY >= by && mouseY < by + BUTTON) {
                    // The first button trades one, or everything with shift. The second always
                    // trades everything, but only while something is tradable.
                    trade(picked, hasShiftDown());
                    return true;
                }
                if (mouseY >= by + BUTTON + 3 && mouseY < by + BUTTON * 2 + 3 && times(entry) > 0) {
                    trade(picked, true);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Maps a mouse position to the entry index of the tile under it, or -1 if it is beside every tile or between rows. */
    private int tileAt(double mouseX, double mouseY, List<Integer> shown) {
        int x0 = gridX(), y0 = gridY();
        // The same bounds as the hover test in renderGrid, scrollbar strip excluded.
        if (mouseX < x0 || mouseX >= x0 + gridWidth() - 6 || mouseY < y0 || mouseY >= y0 + gridHeight()) return -1;
        int tw = tileWidth();
        int column = (int) ((mouseX - x0) / (tw + GAP));
        int row = (int) ((mouseY - y0 + scroll) / (TILE_HEIGHT + GAP));
        // A click inside a GAP column or row is between tiles and hits nothing.
        if (column >= columns() || (mouseX - x0 - column * (tw + GAP)) >= tw) return -1;
        if ((mouseY - y0 + scroll - row * (TILE_HEIGHT + GAP)) >= TILE_HEIGHT) return -1;
        int i = row * columns() + column;
        return i < shown.size() ? shown.get(i) : -1;
    }

    private void click() {
        if (minecraft != null && minecraft.player != null)
            minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.25f, 1.6f);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One wheel notch moves half a tile row, 44 pixels.
        scroll = Mth.clamp(scroll - scrollY * (TILE_HEIGHT + GAP) / 2, 0, maxScroll(shown().size()));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The search box owns the letter keys while it is focused: an inventory key must type an "e", not close the screen.
        if (search.isFocused() && keyCode != 257 && keyCode != 335 && keyCode != 256 && keyCode != 258
                && keyCode != 265 && keyCode != 264) {
            search.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        // Enter or space trades the picked item, shift-enter for as many as it can.
        if (keyCode == 257 || keyCode == 335 || keyCode == 32) {
            // pickedEntry may re-pick first, so Enter trades what the detail panel shows.
            if (pickedEntry(shown()) != null) {
                trade(picked, hasShiftDown());
                return true;
            }
        }
        // Tab flips the side of the counter instead of moving focus.
        if (keyCode == 258 && hasBuy() && hasSell()) {
            selling = !selling;
            scroll = 0;
            picked = -1;
            click();
            return true;
        }
        // Arrows walk the selection across the shelf, scrolling with it.
        if (keyCode >= 262 && keyCode <= 265) {
            List<Integer> shown = shown();
            int at = shown.indexOf(picked);
            // Nothing happens when no shown tile is picked.
            if (at >= 0) {
                int step = switch (keyCode) { case 262 -> 1; case 263 -> -1; case 265 -> -columns(); default -> columns(); };
                // Movement clamps at the ends of the list rather than wrapping.
                int next = Mth.clamp(at + step, 0, shown.size() - 1);
                picked = shown.get(next);
                // Scroll just enough to bring the new tile's row fully into view.
                int top = next / columns() * (TILE_HEIGHT + GAP);
                if (top < scroll) scroll = top;
                else if (top + TILE_HEIGHT > scroll + gridHeight()) scroll = top + TILE_HEIGHT - gridHeight();
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
