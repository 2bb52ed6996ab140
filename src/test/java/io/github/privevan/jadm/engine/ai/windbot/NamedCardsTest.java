/*
 * Checks the static NamedCards registry. After use, database returns the same card database, get
 * resolves names, and get yields null for 0 and for unknown codes. It also samples isAltartAlias
 * on real and made-up code pairs: 100 against 119 passes, 100 against 120 fails, and a pair of
 * 5405695 and 5405694 fails even though they are 1 apart.
 */
package io.github.privevan.jadm.engine.ai.windbot;

import io.github.privevan.jadm.JadmData;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NamedCardsTest {

    @Test
    void looksUpCardsOfTheRegisteredDatabaseAndAppliesTheAliasRule() {
        NamedCards.use(JadmData.cards());
        assertSame(JadmData.cards(), NamedCards.database());
        assertEquals("Dark Magician", NamedCards.get(46986415).name());
        assertNull(NamedCards.get(0));
        assertNull(NamedCards.get(123));

        // An art 1 apart is an alternate art; a card aliased from far away is not.
        assertTrue(NamedCards.isAltartAlias(89631140, NamedCards.get(89631140).data().alias()));
        assertFalse(NamedCards.isAltartAlias(295517, NamedCards.get(295517).data().alias()));
        assertTrue(NamedCards.isAltartAlias(100, 119));
        assertFalse(NamedCards.isAltartAlias(100, 120));
        assertFalse(NamedCards.isAltartAlias(5405695, 5405694));
        // An alias of 0 is never an alternate art.
        assertFalse(NamedCards.isAltartAlias(5, 0));
    }
}
