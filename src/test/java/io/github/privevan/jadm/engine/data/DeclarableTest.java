package io.github.privevan.jadm.engine.data;

import io.github.privevan.jadm.JadmData;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DeclarableTest {

    private static final long AND = 0x40000004L, OR = 0x40000005L, NOT = 0x40000007L, IS_CODE = 0x40000100L,
            IS_SETCODE = 0x40000101L, IS_TYPE = 0x40000102L, IS_ATTRIBUTE = 0x40000104L;

    @Test
    void runsTheAnnounceProgramOnTheCardData() {
        var blueEyes = JadmData.cards().card(89631139).data();
        var pot = JadmData.cards().card(55144522).data();
        assertTrue(Declarable.test(blueEyes, List.of(89631139L, IS_CODE)));
        assertFalse(Declarable.test(pot, List.of(89631139L, IS_CODE)));
        // Archetype 0xdd; a sub-series 0x10dd is not matched by a card of the plain series.
        assertTrue(Declarable.test(blueEyes, List.of(0xddL, IS_SETCODE)));
        assertFalse(Declarable.test(blueEyes, List.of(0x10ddL, IS_SETCODE)));
        // A monster (0x1) that is not LIGHT (0x10), or a spell (0x2).
        List<Long> program = List.of(0x1L, IS_TYPE, 0x10L, IS_ATTRIBUTE, NOT, AND, 0x2L, IS_TYPE, OR);
        assertFalse(Declarable.test(blueEyes, program));
        assertTrue(Declarable.test(JadmData.cards().card(46986414).data(), program));
        assertTrue(Declarable.test(pot, program));
        // Malformed programs declare nothing.
        assertFalse(Declarable.test(pot, List.of(IS_TYPE)));
        assertFalse(Declarable.test(pot, List.of(1L, 2L)));
    }
}
