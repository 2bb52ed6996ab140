package io.github.privevan.jadm.engine.data;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/** The products cards come in (booster packs, decks, tins), keyed by product code, loaded from a bundled JSON resource. */
public final class Products {

    public static final String RESOURCE = "/jadm/products.json";

    /** Every kind other than DECK and TIN is a booster. */
    public enum Kind {
        CORE, SPECIAL, DECK, TIN
    }

    public record Product(String code, String name, Kind kind, LocalDate date) {
    }

    private final Map<String, Product> byCode;

    private Products(Map<String, Product> byCode) {
        this.byCode = byCode;
    }

    /** The product with this code, or {@code null} when there is none. */
    public Product get(String code) {
        return byCode.get(code);
    }

    public static Products loadBundled() {
        var products = new LinkedHashMap<String, Product>();
        for (var e : BundledJson.read(RESOURCE).getAsJsonArray()) {
            var o = e.getAsJsonObject();
            var product = new Product(o.get("code").getAsString(), o.get("name").getAsString(),
                    Kind.valueOf(o.get("kind").getAsString()), LocalDate.parse(o.get("date").getAsString()));
            products.put(product.code(), product);
        }
        return new Products(Map.copyOf(products));
    }
}
