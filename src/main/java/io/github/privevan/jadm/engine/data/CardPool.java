package io.github.privevan.jadm.engine.data;

import java.util.HashMap;
import java.util.Map;

/** The monsters that have a 3D model on the field, keyed by card code, loaded from a bundled JSON resource. */
public final class CardPool {

    public static final String RESOURCE = "/jadm/models.json";

    private final Map<Integer, Model> models;

    /** A monster's model, sized in model pixels (sixteen to a block at the field's scale of one). */
    public record Model(double width, double height) {
    }

    public CardPool(Map<Integer, Model> models) {
        this.models = Map.copyOf(models);
    }

    /** The card's model, or {@code null} when it has none. */
    public Model model(int code) {
        return models.get(code);
    }

    public static CardPool loadBundled() {
        var models = new HashMap<Integer, Model>();
        for (var e : BundledJson.read(RESOURCE).getAsJsonArray()) {
            var o = e.getAsJsonObject();
            models.put(o.get("code").getAsInt(),
                    new Model(o.get("width").getAsDouble(), o.get("height").getAsDouble()));
        }
        return new CardPool(models);
    }
}
