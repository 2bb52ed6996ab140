package io.github.privevan.jadm.item;

import io.github.privevan.jadm.Jadm;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's items: cards, and the products they come in. */
public final class JadmItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Jadm.MODID);

    public static final DeferredItem<CardItem> CARD = ITEMS.register("card", () -> new CardItem(new Item.Properties()));

    /** Every product other than a deck or a tin is a booster pack. */
    public static final DeferredItem<Item> BOOSTER_PACK = ITEMS.register("booster_pack",
            () -> new ProductItem(new Item.Properties()));

    public static final DeferredItem<Item> STRUCTURE_DECK = ITEMS.register("structure_deck",
            () -> new ProductItem(new Item.Properties()));

    public static final DeferredItem<Item> TIN = ITEMS.register("tin", () -> new ProductItem(new Item.Properties()));

    private JadmItems() {
    }
}
