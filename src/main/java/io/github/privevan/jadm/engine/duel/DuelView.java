package io.github.privevan.jadm.engine.duel;

import java.util.List;

/**
 * What a duelist's client is shown after a stretch of the duel: the board as it now stands, the events that led
 * to it since the last view (oldest first), the result once the duel has ended (else null), and the seat this
 * client is.
 */
public record DuelView(Board board, List<FieldEvent> events, Result result, int you) {

    /** How the duel ended: the winning seat, or -1 for a draw. */
    public record Result(int winner) {
    }
}
