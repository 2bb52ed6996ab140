package io.github.privevan.jadm.client.field;

import io.github.privevan.jadm.engine.protocol.Loc;

/**
 * Where each zone and pile lies on the duel mat, in field units: x across the mat (player 0's right is +x), z along
 * it (player 0's end at negative z), the mat's centre at 0, 0. Player 1's half is player 0's turned half round, so
 * each player's zone 0 is on their own left.
 */
final class FieldLayout {

    /** Between neighbouring slots across the mat. */
    private static final double COLUMN = 2.2;
    /** The rows' distances from the centre line, where the Extra Monster Zones lie. */
    private static final double MONSTER_ROW = 2.6;
    private static final double SPELL_ROW = 5.1;
    private static final double HALF_LENGTH = 6.4;

    /** A slot's centre. */
    record Slot(double x, double z) {
    }

    private FieldLayout() {
    }

    /**
     * The slot of a zone, or of a pile (deck, graveyard, banished, Extra Deck: any sequence); null for the hand,
     * Xyz materials and anything else without a place on the mat.
     */
    static Slot slot(int player, int location, int sequence) {
        // {column from the player's left, row}: the field zone left of the monsters, the graveyard and banished
        // right of them, the Extra Deck and the deck at the ends of the spell row, separate Pendulum Zones beyond.
        double[] at = switch (location) {
            case 0x04 -> sequence < 5 ? new double[] {sequence - 2, MONSTER_ROW}
                    : sequence < 7 ? new double[] {sequence == 5 ? -1 : 1, 0} : null;
            case 0x08 -> sequence < 5 ? new double[] {sequence - 2, SPELL_ROW} : switch (sequence) {
                case 5 -> new double[] {-3, MONSTER_ROW};
                case 6 -> new double[] {-4, SPELL_ROW};
                case 7 -> new double[] {4, SPELL_ROW};
                default -> null;
            };
            case 0x01 -> new double[] {3, SPELL_ROW};
            case 0x10 -> new double[] {3, MONSTER_ROW};
            case 0x20 -> new double[] {4, MONSTER_ROW};
            case 0x40 -> new double[] {-3, SPELL_ROW};
            default -> null;
        };
        if (at == null) {
            return null;
        }
        double side = player == 0 ? -1 : 1;
        return new Slot(-side * at[0] * COLUMN, side * at[1]);
    }

    /** The slot of a place, or null as above (no location included). */
    static Slot slot(Loc loc) {
        return loc == null ? null : slot(loc.controller(), loc.location(), loc.sequence());
    }

    /** Half the mat's length along z. */
    static double halfLength() {
        return HALF_LENGTH;
    }
}
