package io.github.privevan.jadm;

import io.github.privevan.jadm.engine.data.CardDatabase;
import io.github.privevan.jadm.engine.data.CardPool;
import io.github.privevan.jadm.engine.data.Products;

/** The mod's bundled data, each part loaded once on first use. */
public final class JadmData {

    private JadmData() {
    }

    /** The holder idiom defers loading until a card is first looked up. */
    private static final class Cards {
        static final CardDatabase DATABASE = CardDatabase.loadBundled();
    }

    /** The bundled card database. */
    public static CardDatabase cards() {
        return Cards.DATABASE;
    }

    private static final class ProductList {
        static final Products PRODUCTS = Products.loadBundled();
    }

    /** The bundled products. */
    public static Products products() {
        return ProductList.PRODUCTS;
    }

    private static final class Models {
        static final CardPool POOL = CardPool.loadBundled();
    }

    /** The monster's 3D model, or null when it has none; an alternate art shares its original's. */
    public static CardPool.Model model(int code) {
        CardPool.Model model = Models.POOL.model(code);
        return model != null ? model : Models.POOL.model(cards().original(code));
    }
}
