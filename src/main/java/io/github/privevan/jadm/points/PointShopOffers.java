package io.github.privevan.jadm.points;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.engine.data.BundledJson;
import io.github.privevan.jadm.item.CardItem;
import io.github.privevan.jadm.item.JadmComponents;
import io.github.privevan.jadm.item.JadmItems;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * What the point shops trade, from a bundled JSON resource: products for sale, with the stock the server has left of
 * each, and the points a card fetches by its rarity.
 */
public final class PointShopOffers {

    public static final String RESOURCE = "/jadm/point_shop.json";

    /** A product for sale at a price apiece; a negative stock is unlimited. */
    public record Offer(String product, long price, int stock) {
    }

    /** The holder idiom loads the server's offers when a shop first opens. */
    private static final class Shared {
        static final PointShopOffers OFFERS = loadBundled();
    }

    private final List<Offer> buy;
    /** Stock left of each offer, counted down from the file's until the server restarts. */
    private final int[] left;
    private final Map<CardItem.Rarity, Long> sell;

    private PointShopOffers(List<Offer> buy, Map<CardItem.Rarity, Long> sell) {
        this.buy = List.copyOf(buy);
        this.left = buy.stream().mapToInt(Offer::stock).toArray();
        this.sell = sell;
    }

    /** The offers every point shop of the server trades. */
    public static PointShopOffers shared() {
        return Shared.OFFERS;
    }

    public List<Offer> buy() {
        return buy;
    }

    /** How many of the offer are left; negative when unlimited. */
    public int left(int offer) {
        return left[offer];
    }

    /** Counts sold items off a limited stock. */
    void take(int offer, int count) {
        if (left[offer] >= 0) {
            left[offer] -= count;
        }
    }

    /** One of the offer's product, as its item: a deck, a tin, or else a booster pack. */
    public ItemStack item(int offer) {
        var product = JadmData.products().get(buy.get(offer).product());
        var stack = new ItemStack(switch (product.kind()) {
            case DECK -> JadmItems.STRUCTURE_DECK;
            case TIN -> JadmItems.TIN;
            default -> JadmItems.BOOSTER_PACK;
        });
        stack.set(JadmComponents.PACK_SET.get(), product.code());
        return stack;
    }

    /** The points one card of the rarity fetches. */
    public long sellPrice(CardItem.Rarity rarity) {
        return sell.get(rarity);
    }

    /** Every rarity must have its price in the file. */
    public static PointShopOffers loadBundled() {
        var o = BundledJson.read(RESOURCE).getAsJsonObject();
        var buy = new ArrayList<Offer>();
        for (var e : o.getAsJsonArray("buy")) {
            var offer = e.getAsJsonObject();
            buy.add(new Offer(offer.get("product").getAsString(), offer.get("price").getAsLong(),
                    offer.get("stock").getAsInt()));
        }
        var sell = new EnumMap<CardItem.Rarity, Long>(CardItem.Rarity.class);
        for (var rarity : CardItem.Rarity.values()) {
            sell.put(rarity, o.getAsJsonObject("sell").get(rarity.name()).getAsLong());
        }
        return new PointShopOffers(buy, sell);
    }
}
