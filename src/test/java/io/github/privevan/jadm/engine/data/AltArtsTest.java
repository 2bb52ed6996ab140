/*
 * Checks the bundled alternate-art table. It lists a card's arts, numbers each art with the
 * original as 1, counts the group, and rolls an art with a chance parameter. Rolling with 1.0
 * always gives a different art of the group, and rolling with 0.0 keeps the code.
 */
package io.github.privevan.jadm.engine.data;

import io.github.privevan.jadm.JadmData;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AltArtsTest {

    @Test
    void numbersArtsUnderTheirOriginalAndNeverRollsTheSameArt() {
        var cards = JadmData.cards();
        var arts = AltArts.loadBundled();
        // The listed arts of Blue-Eyes exclude the original; the original is numbered 1, 89631140
        // is 2 and 89631141 is 3.
        assertEquals(List.of(89631140, 89631141), arts.of(cards, 89631141));
        assertEquals(1, arts.number(cards, 89631139));
        assertEquals(3, arts.number(cards, 89631141));
        // Harpie Lady 1 is aliased to Harpie Lady but is not one of its listed arts.
        assertEquals(0, arts.number(cards, 91932350));
        // Dark Magician's group has three codes; Pot of Greed has no arts, so its count is 1.
        assertEquals(3, arts.count(cards, 46986414));
        assertEquals(1, arts.count(cards, 55144522));

        var random = new Random(1);
        // Fifty rolls from 46986415 with chance 1.0 always land on one of the group's other two
        // codes.
        for (int i = 0; i < 50; i++) {
            int rolled = arts.roll(cards, 46986415, 1.0, random);
            assertNotEquals(46986415, rolled);
            assertTrue(List.of(46986414, 46986416).contains(rolled));
        }
        // A card with no arts rolls itself even at 1.0.
        assertEquals(55144522, arts.roll(cards, 55144522, 1.0, random));
        assertEquals(46986415, arts.roll(cards, 46986415, 0.0, random));
    }
}
