/*
 * Checks how the registrations of an Executor subclass decide the answer to an idle command.
 * TestExecutor registers summons for two codes, an activation for POT whose condition returns
 * false, and an activation with no code at all. The test fills a MainPhase by hand and compares
 * the MainPhaseAction that GameAI picks as it changes the offered cards.
 */
package io.github.privevan.jadm.engine.ai.windbot;

import io.github.privevan.jadm.JadmData;
import org.junit.jupiter.api.Test;

import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ExecutorTest {

    static final int CELTIC = 91152256, BEAVER = 32452818, POT = 55144522, UMI = 22702055, BLUE_EYES = 89631139;

    static final class TestExecutor extends Executor {
        TestExecutor(GameAI ai, Duel duel) {
            super(ai, duel);
            // Summon registrations with no condition; the test expects each such card to be
            // summoned whenever it is offered.
            addExecutor(ExecutorType.SUMMON, BLUE_EYES);
            addExecutor(ExecutorType.SUMMON, CELTIC);
            // POT's condition always refuses, and the test shows that the codeless activation does
            // not take POT over.
            addExecutor(ExecutorType.ACTIVATE, POT, () -> false);
            // A codeless activation; it is the one that activates UMI, which has no registration
            // of its own.
            addExecutor(ExecutorType.ACTIVATE);
        }
    }

    @Test
    void registeredExecutorsDecideAndTheCatchAllYieldsToCardSpecificOnes() {
        // Points NamedCards at the bundled data so card lookups such as the alternate-art check
        // can find it.
        NamedCards.use(JadmData.cards());
        var duel = new Duel();
        // A fixed seed keeps the AI's random choices repeatable.
        var ai = new GameAI(duel, new Random(1));
        ai.executor = new TestExecutor(ai, duel);
        var pot = activable(POT, 0);
        var umi = activable(UMI, 1);

        var main = new MainPhase();
        main.canEndPhase = true;
        main.summonableCards.add(new ClientCard(BEAVER, 2, 0));
        main.summonableCards.add(new ClientCard(CELTIC, 2, 1));
        main.activableCards.add(pot);
        main.activableDescs.add(0L);
        // Beaver at index 0 has no registration and Celtic at index 1 does, so SUMMON 1 is
        // expected.
        assertAction(MainPhaseAction.MainAction.SUMMON, 1, ai.onSelectIdleCmd(main));
        // An alternate art counts as its original.
        main.summonableCards.add(new ClientCard(89631141, 2, 2));
        // 89631141 is an art of Blue-Eyes, whose registration is added before Celtic's, and SUMMON
        // 2 is expected.
        assertAction(MainPhaseAction.MainAction.SUMMON, 2, ai.onSelectIdleCmd(main));

        main.summonableCards.clear();
        // With nothing to summon and POT refused, the AI moves to the end phase.
        assertAction(MainPhaseAction.MainAction.TO_END_PHASE, 0, ai.onSelectIdleCmd(main));
        main.activableCards.add(umi);
        main.activableDescs.add(0L);
        // UMI, the second activable card, is taken by the codeless activation.
        assertAction(MainPhaseAction.MainAction.ACTIVATE, 1, ai.onSelectIdleCmd(main));
    }

    static ClientCard activable(int code, int index) {
        var card = new ClientCard(code, 2, index);
        // Maps description 0, the one listed in activableDescs, to the card's activation index.
        card.actionActivateIndex.put(0L, index);
        return card;
    }

    static void assertAction(MainPhaseAction.MainAction action, int index, MainPhaseAction actual) {
        // Compares as one string so a failure shows both the action and the index.
        assertEquals(action + " " + index, actual.action + " " + actual.index);
    }
}
