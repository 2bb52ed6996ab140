package io.github.privevan.jadm.engine.duel;

import io.github.privevan.jadm.engine.protocol.CardState;

import java.util.List;

/**
 * A snapshot of the duel as one seat sees it, handed over with each prompt.
 *
 * @param options   the duel's option flags (0x4000: the 2020 monster zone rule)
 * @param turnPlayer the absolute seat whose turn it is
 * @param sides     the two sides, indexed by absolute seat
 */
public record Board(boolean extraMonsterZones, long options, boolean separatePendulumZones, int turn,
                    int phase, int turnPlayer, List<Side> sides) {

    /** The side of an absolute seat, 0 or 1. */
    public Side side(int seat) {
        return sides.get(seat);
    }

    /**
     * One player's cards. The zone rows are indexed by sequence and hold null for an empty slot
     * (monsters: 0-4 main, 5-6 extra monster zones; spells: 0-4, 5 the field zone, 6-7 separate
     * pendulum zones); a shorter row leaves the remaining slots empty. The other lists are in
     * order with no nulls. Of the deck only its size is known.
     */
    public record Side(int lifePoints, List<CardState> monsters, List<CardState> spells, List<CardState> hand,
                       List<CardState> graveyard, List<CardState> banished, List<CardState> extra,
                       int deckCount) {
    }
}
