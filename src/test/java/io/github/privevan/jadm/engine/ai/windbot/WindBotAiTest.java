/*
 * Drives WindBotAi with the cautious executor style through idle and battle prompts. It checks
 * which summon and attack it chooses, that observed Draw and Move messages change what it knows
 * about a face-down monster, and its answered, fallback and retry counters. Each bot keeps what it
 * observes, so a fresh one is built where earlier knowledge must not carry over.
 */
package io.github.privevan.jadm.engine.ai.windbot;

import io.github.privevan.jadm.JadmData;
import io.github.privevan.jadm.engine.protocol.DuelMessage.*;
import io.github.privevan.jadm.engine.protocol.Loc;
import org.junit.jupiter.api.Test;

import java.util.List;

import static io.github.privevan.jadm.engine.duel.Boards.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class WindBotAiTest {

    static final int CELTIC = 91152256, BEAVER = 32452818, HARPIE = 76812113, STARDUST = 44508094;

    static WindBotAi bot() {
        return new WindBotAi(3, JadmData.cards(), AstraExecutor.Style.CAUTIOUS, 0, List.of(CELTIC, BEAVER));
    }

    @Test
    void summonsTheStrongestMonsterAndAttacksAWeakerOne() {
        var hand = List.of(ref(BEAVER, 0, 2, 0), ref(CELTIC, 0, 2, 1), ref(HARPIE, 0, 2, 2));
        var board = board(side(List.of(), List.of(card(BEAVER, 0, 0), card(CELTIC, 0, 0), card(HARPIE, 0, 0))),
                side(List.of(), List.of()));
        var idle = new SelectIdleCmd(0, hand, List.of(), List.of(), hand, List.of(), List.of(), true, true);
        var bot = bot();
        // Celtic Guardian at hand index 1 is the strongest of the three, encoded as command 0 with
        // index 1 in the high 16 bits.
        assertEquals(1 << 16, int32(bot.respond(idle, board, 0)));

        board = board(side(List.of(card(CELTIC, 1, 0)), List.of()), side(List.of(card(HARPIE, 1, 1)), List.of()));
        var battle = new SelectBattleCmd(0, List.of(), List.of(new Attacker(ref(CELTIC, 0, 4, 0), false)), true, true);
        // Celtic's 1400 beats Harpie Lady's 1300, so it attacks; no fallback was needed for either
        // answer.
        assertEquals(1, int32(bot.respond(battle, board, 0)));
        assertEquals(0, bot.fallbacks());
    }

    @Test
    void aDrawAndAMoveObservedChangeTheAnswer() {
        // Harpie Lady (1300) faces a face-down monster: unseen, the cautious bot does not attack it.
        var board = board(side(List.of(card(HARPIE, 1, 0)), List.of()), side(List.of(card(0, 8, 1)), List.of()));
        var battle = new SelectBattleCmd(0, List.of(), List.of(new Attacker(ref(HARPIE, 0, 4, 0), false)), true, true);
        // 3 is command 3 rather than the attack, 1.
        assertEquals(3, int32(bot().respond(battle, board, 0)));
        // Seen drawn and then set, it is Celtic Guardian (1200 defence).
        var bot = bot();
        bot.observe(0, new Draw(1, List.of(CELTIC)));
        // The drawn card moves from seat 1's location 2 to its location 4, so the bot can tell the
        // set monster is Celtic; 1300 beats its 1200 defence, and it attacks.
        bot.observe(0, new Move(new Loc(1, 2, 0, 0), new Loc(1, 4, 0, 8), 0));
        assertEquals(1, int32(bot.respond(battle, board, 0)));
    }

    @Test
    void aRetryIsAnsweredByTheFallbackWithAnotherAnswer() {
        var board = board(side(List.of(card(STARDUST, 1, 0)), List.of()), side(List.of(), List.of()));
        var yesNo = new SelectEffectYesNo(0, ref(STARDUST, 0, 4, 0), 0);
        var bot = bot();
        assertEquals(1, int32(bot.respond(yesNo, board, 0)));
        assertEquals(0, int32(bot.respond(yesNo, board, 1)));
        // One answer of its own, no fallbacks counted, one retry.
        assertEquals(List.of(1, 0, 1), List.of(bot.answered(), bot.fallbacks(), bot.retries()));
    }
}
