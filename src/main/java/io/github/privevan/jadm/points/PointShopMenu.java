package io.github.privevan.jadm.points;

import io.github.privevan.jadm.item.CardItem;
import io.github.privevan.jadm.network.PointsPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The point shop as one player sees it: the buy offers, in the offers' order, then a sell offer for each kind of card
 * the player holds. The server's menu settles trades; a client's holds the entries the server last sent.
 */
public final class PointShopMenu extends AbstractContainerMenu {

    /** One trade moves at most this many. */
    private static final int MAX_TIMES = 64;

    /**
     * An offer: the item, its points apiece, and for a buy the stock left (negative when unlimited), for a sell how
     * many the player holds.
     */
    public record Entry(ItemStack item, long price, int left, boolean sell) {

        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ItemStack.STREAM_CODEC, Entry::item, ByteBufCodecs.VAR_LONG, Entry::price, ByteBufCodecs.VAR_INT,
                Entry::left, ByteBufCodecs.BOOL, Entry::sell, Entry::new);
    }

    private final Inventory inventory;
    /** Null on a client, which does not trade. */
    private final PointShopOffers offers;
    private List<Entry> entries = List.of();

    /** A client's menu, empty until the server sends its entries. */
    public PointShopMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, null);
    }

    /** The server's menu, trading the offers with the inventory's player. */
    public PointShopMenu(int containerId, Inventory inventory, PointShopOffers offers) {
        super(PointShops.MENU.get(), containerId);
        this.inventory = inventory;
        this.offers = offers;
        if (offers != null) {
            refresh();
        }
    }

    public List<Entry> entries() {
        return entries;
    }

    /** On a client, the entries the server sent. */
    public void setEntries(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    /**
     * Trades the entry once, or when all as many times as the stock, the balance or the cards held allow, at most 64:
     * points and items move together. Returns how many went through.
     */
    public int trade(Player player, int index, boolean all) {
        Entry entry = entries.get(index);
        int times = all ? MAX_TIMES : 1;
        if (entry.sell()) {
            // The cards are counted again, as the inventory may have changed since the entries were made.
            times = Math.min(times, held(entry.item()));
            take(entry.item(), times);
            Points.add(player, times * entry.price());
        } else {
            // Buy entries come first, in the offers' order.
            int left = offers.left(index);
            if (left >= 0) {
                times = Math.min(times, left);
            }
            if (entry.price() > 0) {
                times = (int) Math.min(times, Points.balance(player) / entry.price());
            }
            if (times > 0) {
                offers.take(index, times);
                Points.add(player, -times * entry.price());
                inventory.placeItemBackInInventory(entry.item().copyWithCount(times));
            }
        }
        refresh();
        return times;
    }

    /** Sends the player its balance and this menu's entries. */
    public void sync(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new PointsPayload(Points.balance(player), containerId, entries));
    }

    /** Makes the entries afresh from the offers' stock and the cards in the inventory. */
    private void refresh() {
        var made = new ArrayList<Entry>();
        for (int i = 0; i < offers.buy().size(); i++) {
            made.add(new Entry(offers.item(i), offers.buy().get(i).price(), offers.left(i), false));
        }
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && stack.getItem() instanceof CardItem && CardItem.code(stack) != 0
                    && made.stream().noneMatch(e -> e.sell() && ItemStack.isSameItemSameComponents(e.item(), stack))) {
                made.add(new Entry(stack.copyWithCount(1), offers.sellPrice(CardItem.rarity(stack)), held(stack), true));
            }
        }
        entries = List.copyOf(made);
    }

    /** How many of the card the inventory holds, in all its stacks. */
    private int held(ItemStack card) {
        int count = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, card)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    private void take(ItemStack card, int count) {
        for (int slot = 0; slot < inventory.getContainerSize() && count > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, card)) {
                count -= stack.split(count).getCount();
            }
        }
    }

    /** The shop holds no items, so it may stay open anywhere. */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** There are no slots to move between. */
    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }
}
