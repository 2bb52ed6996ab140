package io.github.privevan.jadm.engine.ai;

import io.github.privevan.jadm.engine.duel.Board;
import io.github.privevan.jadm.engine.protocol.DuelMessage;

/** A seat's player: it sees the duel's messages and answers the prompts put to its seat. */
public interface Responder {

    /** A message of the duel as seen from {@code seat}, an absolute seat. */
    void observe(int seat, DuelMessage message);

    /**
     * The encoded answer (see {@link io.github.privevan.jadm.engine.protocol.Responses}) to a prompt.
     *
     * @param state   the board as the prompted seat sees it
     * @param attempt 0 on the first ask, more after the duel rejected an earlier answer
     */
    byte[] respond(DuelMessage.Prompt prompt, Board state, int attempt);
}
