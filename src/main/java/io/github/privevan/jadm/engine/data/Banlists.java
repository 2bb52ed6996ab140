/*
 * Immutable sequence of dated banlists read from a bundled JSON array. Lookups assume the sequence
 * is non-empty and in ascending date order. loadBundled keeps the resource's order without
 * sorting, and withNewer preserves the order by only appending later dates.
 */
package io.github.privevan.jadm.engine.data;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Dated banlists, ordered from oldest to newest. */
public record Banlists(List<Dated> lists) {

    public static final String RESOURCE = "/jadm/banlists.json";

    public record Dated(LocalDate date, Banlist banlist) {
    }

    /**
     * The list is copied into an unmodifiable list, so later edits to the caller's list do not
     * reach this record.
     */
    public Banlists {
        lists = List.copyOf(lists);
    }

    /** The newest banlist dated on or before {@code date} (falls back to the oldest list). */
    public Banlist at(LocalDate date) {
        // Starting from the oldest list means a date earlier than every entry still gets a result;
        // an empty sequence throws here.
        Banlist found = lists.get(0).banlist();
        for (var d : lists) {
            // The loop stops at the first later date, which relies on ascending order. With
            // entries d1 < d2 < d3 and a query between d2 and d3, d2's list is returned. An equal
            // date matches, because isAfter is strict.
            if (d.date().isAfter(date)) {
                break;
            }
            found = d.banlist();
        }
        return found;
    }

    /** The newest banlist. */
    public Banlist latest() {
        return lists.get(lists.size() - 1).banlist();
    }

    /** Appends one newer banlist. Older-or-equal dates are rejected (no-op). */
    public Banlists withNewer(Dated newer) {
        // Only the last entry is compared, and an equal date also returns this unchanged.
        if (!newer.date().isAfter(lists.get(lists.size() - 1).date())) {
            return this;
        }
        var out = new ArrayList<>(lists);
        out.add(newer);
        return new Banlists(out);
    }

    public static Banlists loadBundled() {
        try (var in = Banlists.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("Missing " + RESOURCE);
            }
            var lists = new ArrayList<Dated>();
            for (var e : JsonParser
                    .parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonArray()) {
                var o = e.getAsJsonObject();
                var limits = new HashMap<Integer, Integer>();
                // Each key is parsed with Integer.parseInt, so a non-numeric key throws
                // NumberFormatException.
                o.getAsJsonObject("limits").entrySet()
                        .forEach(l -> limits.put(Integer.parseInt(l.getKey()), l.getValue().getAsInt()));
                // The date text must be in ISO form, as LocalDate.parse expects.
                lists.add(new Dated(
                        LocalDate.parse(o.get("date").getAsString()),
                        new Banlist(o.get("name").getAsString(), limits)));
            }
            return new Banlists(lists);
        } catch (IOException e) {
            // Failures while reading or closing the stream are rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
