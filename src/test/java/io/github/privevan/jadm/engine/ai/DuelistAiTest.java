/*
 * Checks that DuelistAi answers each kind of prompt with a legal encoded response on one fixed
 * board, and that a retry gives a different answer. Single-integer answers are decoded with
 * Boards.int32 through ask; multi-byte answers are compared byte by byte with Boards.bytes. Both
 * use the layout that ResponsesTest pins down: a count byte before indices, and a command in the
 * low 16 bits with its index in the high 16 bits.
 */
package io.github.privevan.jadm.engine.ai;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.protocol.DuelMessage.*;
import org.junit.jupiter.api.Test;

import java.util.List;

import static io.github.privevan.jadm.engine.duel.Boards.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DuelistAiTest {

    /**
     * Codes of cards in the bundled card data.
     */
    static final int CELTIC = 91152256, BEAVER = 32452818, HARPIE = 76812113, BLUE_EYES = 89631139;

    // Seat 1 is prompted: Celtic Guardian (1400) faces a face-up Harpie Lady (1300).
    final Board board = board(side(List.of(card(HARPIE, 1, 0)), List.of()),
            side(List.of(card(CELTIC, 1, 1)), List.of(card(BEAVER, 0, 1), card(BLUE_EYES, 0, 1))));
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AI and
     * board.
     */
    final DuelistAi ai = new DuelistAi(7, JadmData.cards());

    /**
     * Always asks about the field board; attempt 0 is a first try and higher numbers are retries.
     */
    int ask(Prompt prompt, int attempt) {
        return int32(ai.respond(prompt, board, attempt));
    }

    @Test
    void answersEveryPromptKindLegally() {
        var beaver = ref(BEAVER, 1, 2, 0);
        var celtic = ref(CELTIC, 1, 4, 0);
        var harpie = ref(HARPIE, 0, 4, 0);
        // Beaver is weaker than Harpie Lady, so it is set rather than summoned.
        assertEquals(3, ask(new SelectIdleCmd(1, List.of(beaver), List.of(), List.of(), List.of(beaver),
                List.of(), List.of(), true, true), 0));
        // Celtic Guardian at 1400 beats Harpie Lady at 1300, so the answer is command 1 with
        // attacker index 0, encoded as 1.
        assertEquals(1, ask(new SelectBattleCmd(1, List.of(), List.of(new Attacker(celtic, false)), true, true), 0));
        // When the chain is not forced, the AI passes with -1; once forced, it must take index 0.
        assertEquals(-1, ask(new SelectChain(1, List.of(new Activatable(celtic, 0)), false), 0));
        assertEquals(0, ask(new SelectChain(1, List.of(new Activatable(celtic, 0)), true), 0));
        assertEquals(1, ask(new SelectEffectYesNo(1, celtic, 0), 0));
        assertEquals(1, ask(new SelectYesNo(1, 30), 0));
        assertEquals(0, ask(new SelectOption(1, List.of(5L, 6L)), 0));
        // 4 is one of the two bits offered in the mask 0x5.
        assertEquals(4, ask(new SelectPosition(1, BEAVER, 0x5), 0));
        // The AI answers -1 rather than toggling a card.
        assertEquals(-1, ask(new SelectUnselectCard(1, List.of(beaver), List.of(celtic), true, true), 0));
        // Rock-paper-scissors takes one of 1, 2 or 3.
        assertTrue(List.of(1, 2, 3).contains(ask(new RockPaperScissors(1), 0)));
        // 0x6 offers bits 0x2 and 0x4, and the lower one is chosen.
        assertEquals(0x2, ask(new AnnounceRace(1, 1, 0x6), 0));
        // 0xa0 is 0x20 plus 0x80, and 0x20 is chosen.
        assertEquals(0x20, ask(new AnnounceAttribute(1, 1, 0xa0), 0));
        // The program pushes Celtic's code and then the code test, so Celtic's code is the one
        // declarable answer.
        assertEquals(CELTIC, ask(new AnnounceCard(1, List.of((long) CELTIC, 0x40000100L)), 0));
        assertEquals(0, ask(new AnnounceNumber(1, List.of(3L, 4L)), 0));
        // The opponent's card is picked; the weakest of one's own are tributed.
        assertEquals(List.of(1, 1), bytes(ai.respond(
                new SelectCard(1, List.of(beaver, harpie), 1, 1, false), board, 0)));
        // A count of 2, then Beaver at index 1 before Celtic at index 0, weakest first.
        assertEquals(List.of(2, 1, 0), bytes(ai.respond(new SelectTribute(1, List.of(
                new TributeCandidate(celtic, 1), new TributeCandidate(beaver, 1)), 2, 2, false), board, 0)));
        // 4 + 4 makes 8 with the fewest cards; a two-value card (1 or 2) may make 8 with a 6.
        assertEquals(List.of(2, 0, 2), bytes(ai.respond(new SelectSum(1, List.of(), List.of(
                new SumCandidate(beaver, 4), new SumCandidate(celtic, 3), new SumCandidate(harpie, 4)),
                8, 1, 0, false), board, 0)));
        // 0x20001 holds the value 1 in its low 16 bits and 2 in its high bits; Celtic's forced 6
        // plus 2 makes 8, so one card, index 0, is chosen.
        assertEquals(List.of(1, 0), bytes(ai.respond(new SelectSum(1, List.of(new SumCandidate(celtic, 6)),
                List.of(new SumCandidate(beaver, 0x20001)), 8, 2, 2, false), board, 0)));
        // Only the prompted player's monster zone 2 is free.
        assertEquals(List.of(1, 4, 2), bytes(ai.respond(new SelectPlace(1, 1, ~0x4, false), board, 0)));
        // Three counters to remove, written as little-endian 16-bit amounts: 2 from Celtic and 1
        // from Beaver.
        assertEquals(List.of(2, 0, 1, 0), bytes(ai.respond(new SelectCounter(1, 0x1, 3, List.of(
                new CounterCandidate(celtic, 2), new CounterCandidate(beaver, 5))), board, 0)));
        // -1 keeps the default order.
        assertEquals(List.of(-1), bytes(ai.respond(new SortCards(1, false, List.of(beaver, celtic)), board, 0)));
    }

    @Test
    void aRetryTakesAnotherLegalAnswer() {
        var battle = new SelectBattleCmd(1, List.of(), List.of(new Attacker(ref(CELTIC, 1, 4, 0), false)), true, true);
        // On a retry, the battle answer moves from the attack, 1, to 2.
        assertEquals(2, ask(battle, 1));
        var chain = new SelectChain(1, List.of(new Activatable(ref(CELTIC, 1, 4, 0), 0)), false);
        // On a retry, the unforced chain activates index 0 instead of passing.
        assertEquals(0, ask(chain, 1));
        int first = ask(new RockPaperScissors(1), 0);
        assertNotEquals(first, ask(new RockPaperScissors(1), 1));
    }
}
