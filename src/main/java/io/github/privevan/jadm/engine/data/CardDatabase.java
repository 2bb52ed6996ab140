package io.github.privevan.jadm.engine.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The card database, keyed by card code, loaded from a bundled JSON resource. */
public final class CardDatabase {

    public static final String RESOURCE = "/jadm/cards.json";

    private final Map<Integer, CardInfo> byCode;

    public CardDatabase(Collection<CardInfo> cards) {
        var map = new LinkedHashMap<Integer, CardInfo>();
        cards.forEach(c -> map.put(c.code(), c));
        this.byCode = Collections.unmodifiableMap(map);
    }

    /** The card with this code, or {@code null} when there is none. */
    public CardInfo card(int code) {
        return byCode.get(code);
    }

    /** Every card, in the resource's order. */
    public Collection<CardInfo> all() {
        return byCode.values();
    }

    /**
     * The code of the card this one is an alternate art of: its alias when it has one, else the
     * code itself (unknown codes included).
     */
    public int original(int code) {
        CardInfo info = byCode.get(code);
        return info == null || info.data().alias() == 0 ? code : info.data().alias();
    }

    /** The card's display name; an unknown code is shown as its number. */
    public String name(int code) {
        CardInfo info = byCode.get(code);
        return info == null ? "#" + code : info.name();
    }

    public static CardDatabase loadBundled() {
        var cards = new ArrayList<CardInfo>();
        for (var e : BundledJson.read(RESOURCE).getAsJsonArray()) {
            var o = e.getAsJsonObject();
            int code = o.get("code").getAsInt();
            var setcodes = new ArrayList<Integer>();
            if (o.has("setcodes")) {
                o.getAsJsonArray("setcodes").forEach(s -> setcodes.add(s.getAsInt()));
            }
            // Fields a card does not have (a spell's attack, a card's alias) are left out of
            // the file and read as 0.
            var data = new CardData(code, number(o, "alias"), setcodes, number(o, "type"),
                    number(o, "level"), number(o, "attribute"), number(o, "race"),
                    number(o, "attack"), number(o, "defense"), number(o, "linkMarker"));
            cards.add(new CardInfo(code, o.get("name").getAsString(),
                    o.has("text") ? o.get("text").getAsString() : null, data));
        }
        return new CardDatabase(cards);
    }

    private static int number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }
}
