/*
 * Exercises the point shop: one test opens the shop block, clicks a tile and the buy button, and
 * checks balance, stock and the bought item on both the server and the client menu. The others
 * call trade and the payload handler directly, to test the caps on trading all and the refusal of
 * bad payloads, and test CardFilter's query terms. All of them share the one client instance.
 */
package io.github.privevan.jadm.points;

import io.github.privevan.jadm.client.collection.CardFilter;
import io.github.privevan.jadm.client.shop.ClientPoints;
import io.github.privevan.jadm.example.ClientExample;
import io.github.privevan.jadm.item.CardItem;
import io.github.privevan.jadm.item.JadmItems;
import io.github.privevan.jadm.network.PointShopTradePayload;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PointShopTest {

    private static final Minecraft MC = Minecraft.getInstance();

    @BeforeEach
    void startWithAnEmptyInventory() {
        ClientExample.start();
        // Emptying every main slot lets the tests expect bought or given items in slot 0.
        Collections.fill(MC.player.getInventory().items, ItemStack.EMPTY);
    }

    @Test
    void clickingATileAndTheBuyButtonBuysOneThroughTheServer() {
        var pos = new BlockPos(0, 9, 0);
        MC.level.setBlock(pos, PointShops.BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        MC.player.setData(Points.BALANCE, 1000L);
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Using the shop block with an empty main hand opens its menu; the casts below expect that
        // menu and its screen.
        MC.gameMode.useItemOn(MC.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false));
        var server = (PointShopMenu) MC.player.containerMenu;
        var screen = (AbstractContainerScreen<?>) MC.screen;
        // The tin's stock before buying, to check that it drops by exactly one.
        int left = server.entries().get(4).left();

        // At 640 by 360 the fifth tile, the tin, starts the second row; the buy button is at the detail's foot.
        screen.mouseClicked(150, 230, 0);
        screen.mouseClicked(450, 250, 0);
        // 1000 minus 400 left means the tin costs 600, the same price the trade-all test uses.
        assertEquals(400, Points.balance(MC.player));
        assertEquals(400, ClientPoints.balance());
        assertEquals(left - 1, server.entries().get(4).left());
        var client = (PointShopMenu) screen.getMenu();
        assertEquals(left - 1, client.entries().get(4).left());
        assertTrue(MC.player.getInventory().items.get(0).is(JadmItems.TIN.get()));
    }

    @Test
    void tradingAllStopsAtTheStockTheBalanceTheCardsHeldAndSixtyFour() {
        var menu = open(CardItem.of(46986414, CardItem.Rarity.RARE), 3);
        MC.player.setData(Points.BALANCE, 100_000L);
        // With 100,000 points the tin's stock of 3 is the limit, costing 1,800.
        assertEquals(3, menu.trade(MC.player, 4, true));     // the tin's stock of 3
        assertEquals(0, menu.trade(MC.player, 4, true));
        // The booster has no stock limit, so trading all stops at 64, costing 6,400 at 100 each;
        // 100,000 minus both leaves 91,800.
        assertEquals(64, menu.trade(MC.player, 0, true));    // an unlimited booster
        assertEquals(100_000 - 3 * 600 - 64 * 100, Points.balance(MC.player));

        MC.player.setData(Points.BALANCE, 250L);
        // With 250 points and 100 a booster, only 2 fit, leaving 50.
        assertEquals(2, menu.trade(MC.player, 0, true));
        assertEquals(50, Points.balance(MC.player));

        // Entry 5 takes the cards held: one trade leaves 2, trading all takes those, and the
        // balance rises from 50 to 80, so 10 points a card.
        assertEquals(1, menu.trade(MC.player, 5, false));
        assertEquals(2, menu.entries().get(5).left());
        assertEquals(2, menu.trade(MC.player, 5, true));
        assertEquals(80, Points.balance(MC.player));
        assertTrue(menu.entries().stream().noneMatch(PointShopMenu.Entry::sell));
    }

    @Test
    void aWrongContainerOrIndexChangesNothing() {
        var menu = open(CardItem.of(89631139, CardItem.Rarity.STARLIGHT), 1);
        MC.player.setData(Points.BALANCE, 500L);
        List<PointShopMenu.Entry> entries = menu.entries();
        // Each payload must be refused: another container's id, an index below 0, and an index one
        // past the last entry.
        for (var payload : List.of(new PointShopTradePayload(menu.containerId + 1, 5, true),
                new PointShopTradePayload(menu.containerId, -1, true),
                new PointShopTradePayload(menu.containerId, entries.size(), true))) {
            PointShopTradePayload.handle(payload, () -> MC.player);
        }
        assertEquals(500, Points.balance(MC.player));
        assertEquals(1, MC.player.getInventory().items.get(0).getCount());
        assertEquals(entries, menu.entries());
    }

    @Test
    void theSearchWantsEveryWordAndQuotedPhrasesWhole() {
        // Terms are lowercased and split on spaces; a quoted phrase stays whole even with no space
        // after it, and an unclosed quote runs to the end.
        assertEquals(List.of("blue-eyes", "white dragon", "legend"), CardFilter.terms(" Blue-Eyes \"White Dragon\"legend"));
        assertEquals(List.of("dark magician"), CardFilter.terms("\"Dark Magician"));
        // A card matches when every term is found; the phrase with its words reversed and the
        // query with one unmatched word fail.
        assertTrue(CardFilter.matches(89631139, "dragon \"overwhelming power\""));
        assertTrue(CardFilter.matches(89631139, "white legendary"));
        assertFalse(CardFilter.matches(89631139, "\"dragon white\""));
        assertFalse(CardFilter.matches(89631139, "dragon magician"));
    }

    /** A server menu on fresh offers, open for the player, who holds the cards. */
    private static PointShopMenu open(ItemStack card, int count) {
        card.setCount(count);
        MC.player.getInventory().add(card);
        var menu = new PointShopMenu(77, MC.player.getInventory(), PointShopOffers.loadBundled());
        MC.player.containerMenu = menu;
        return menu;
    }
}
