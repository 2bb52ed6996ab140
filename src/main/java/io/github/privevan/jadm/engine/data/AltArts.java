package io.github.privevan.jadm.engine.data;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.random.RandomGenerator;

/**
 * Alternate-art card codes keyed by the original card code, loaded from a
 * bundled JSON resource.
 *
 * <p>Each list keeps the resource order, so the {@link #number} of an
 * alternate art follows from its position.
 */
public record AltArts(Map<Integer, List<Integer>> byOriginal) {

    public static final String RESOURCE = "/jadm/alt_arts.json";

    /** Default probability of rolling an alternate art. */
    public static final double DEFAULT_CHANCE = 0.2;

    /**
     * Copies each list and the map, so later changes to the caller's map never show through.
     * LinkedHashMap keeps the key order, and List.copyOf throws on a null code.
     */
    public AltArts {
        var copy = new LinkedHashMap<Integer, List<Integer>>();
        byOriginal.forEach((k, v) -> copy.put(k, List.copyOf(v)));
        byOriginal = Collections.unmodifiableMap(copy);
    }

    /** The alternate arts defined for the card's original code. */
    public List<Integer> of(CardDatabase cards, int code) {
        // The code is mapped to its original first, so an alternate art gets the same list as its
        // original. Unknown cards get an empty list.
        return byOriginal.getOrDefault(cards.original(code), List.of());
    }

    /**
     * 1 for the original card, 2..n for alternate arts in list order, 0 for a
     * code not listed under its original.
     */
    public int number(CardDatabase cards, int code) {
        int original = cards.original(code);
        if (original == code) {
            return 1;
        }
        var arts = byOriginal.getOrDefault(original, List.of());
        int i = arts.indexOf(code);
        // Example with alts [101, 102] under 100: 100 gives 1, 101 gives 2, 102 gives 3. Another
        // code whose original is 100 gives 0.
        return i < 0 ? 0 : i + 2;
    }

    /** The number of arts of the card, the original included. */
    public int count(CardDatabase cards, int code) {
        return 1 + of(cards, code).size();
    }

    /**
     * With probability {@code chance}, picks uniformly among the original card
     * and its alternate arts other than {@code code}; otherwise keeps
     * {@code code}.
     */
    public int roll(CardDatabase cards, int code, double chance, RandomGenerator random) {
        int original = cards.original(code);
        var alts = byOriginal.get(original);
        // When chance <= 0 the method returns before drawing, so no random value is consumed.
        // nextDouble is below 1, so a chance of 1 or more always rolls.
        if (alts == null || chance <= 0 || random.nextDouble() >= chance) {
            return code;
        }
        var others = new ArrayList<Integer>(alts.size() + 1);
        // The original is a candidate only when code is itself an alternate art. Example with
        // original 100 and alts [101, 102]: code 101 gives [100, 102], and code 100 gives [101,
        // 102].
        if (original != code) {
            others.add(original);
        }
        alts.stream().filter(c -> c != code).forEach(others::add);
        // This is empty only when code is the original and its list holds no codes. In that case
        // code is kept.
        return others.isEmpty() ? code : others.get(random.nextInt(others.size()));
    }

    public static AltArts loadBundled() {
        try (var in = AltArts.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("Missing " + RESOURCE);
            }
            var byOriginal = new LinkedHashMap<Integer, List<Integer>>();
            var root = JsonParser
                    .parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            root.entrySet().forEach(e -> {
                var alts = new ArrayList<Integer>();
                for (var c : e.getValue().getAsJsonArray()) {
                    alts.add(c.getAsInt());
                }
                // Originals with an empty array are dropped, so every loaded list holds at least
                // one code.
                if (!alts.isEmpty()) {
                    // Keys must be decimal integers, otherwise parseInt throws
                    // NumberFormatException.
                    byOriginal.put(Integer.parseInt(e.getKey()), alts);
                }
            });
            return new AltArts(byOriginal);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
