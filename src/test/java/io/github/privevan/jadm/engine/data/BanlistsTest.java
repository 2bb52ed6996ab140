/*
 * Checks the bundled dated banlists: at picks the list in force on a day, falling back to the
 * oldest for days before all of them. withNewer appends a list only when it is dated after the
 * latest.
 */
package io.github.privevan.jadm.engine.data;

import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class BanlistsTest {

    @Test
    void picksTheListInForceAndOnlyAppendsNewerOnes() {
        var lists = Banlists.loadBundled();
        assertEquals(3, lists.lists().size());
        // A day before every list falls back to the oldest one.
        assertEquals("2023.04", lists.at(LocalDate.of(2000, 1, 1)).name());
        assertEquals("2024.01", lists.at(LocalDate.of(2024, 1, 1)).name());
        assertEquals("2024.01", lists.at(LocalDate.of(2025, 4, 6)).name());
        assertEquals("2025.04", lists.at(LocalDate.of(2030, 1, 1)).name());
        // Pot of Greed's limit in the latest list is 0.
        assertEquals(0, lists.latest().limits().get(55144522));

        var older = new Banlists.Dated(LocalDate.of(2025, 4, 7), new Banlist("old", Map.of()));
        // A list that is not newer than the latest leaves the very same instance.
        assertSame(lists, lists.withNewer(older));
        var newer = lists.withNewer(new Banlists.Dated(LocalDate.of(2026, 1, 1), new Banlist("new", Map.of())));
        assertEquals("new", newer.latest().name());
        // Days before the new list's start still resolve to the previous one.
        assertEquals("2025.04", newer.at(LocalDate.of(2025, 12, 31)).name());
    }
}
